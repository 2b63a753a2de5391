// Stand-in for the Adobe Mobile SDK's Analytics extension (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public final class Analytics extends Extension {
    public static final Class<? extends Extension> EXTENSION = Analytics.class;
}
