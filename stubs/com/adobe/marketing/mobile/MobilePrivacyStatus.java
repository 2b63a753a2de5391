// Stand-in for the Adobe Mobile SDK's MobilePrivacyStatus (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus { OPT_IN, OPT_OUT, UNKNOWN }
