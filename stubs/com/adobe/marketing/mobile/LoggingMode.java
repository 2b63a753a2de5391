// Stand-in for the Adobe Mobile SDK's LoggingMode (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public enum LoggingMode { ERROR, WARNING, DEBUG, VERBOSE }
