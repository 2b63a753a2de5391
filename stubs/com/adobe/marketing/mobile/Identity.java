// Stand-in for the Adobe Mobile SDK's Identity extension (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public final class Identity extends Extension {
    public static final Class<? extends Extension> EXTENSION = Identity.class;
}
