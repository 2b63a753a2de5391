// Stand-in for the Adobe Mobile SDK's Extension base class (com.adobe.marketing.mobile), which the
// registry does not serve.
package com.adobe.marketing.mobile;

public abstract class Extension {
}
