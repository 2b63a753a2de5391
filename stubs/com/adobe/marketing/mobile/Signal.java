// Stand-in for the Adobe Mobile SDK's Signal extension (com.adobe.marketing.mobile), which the registry does not serve.
package com.adobe.marketing.mobile;

public final class Signal extends Extension {
    public static final Class<? extends Extension> EXTENSION = Signal.class;
}
