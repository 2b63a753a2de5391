// Stand-in for the Adobe Mobile SDK's Campaign extension (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public final class Campaign extends Extension {
    public static final Class<? extends Extension> EXTENSION = Campaign.class;
}
