// Stand-in for the Adobe Mobile SDK's Lifecycle extension (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public final class Lifecycle extends Extension {
    public static final Class<? extends Extension> EXTENSION = Lifecycle.class;
}
