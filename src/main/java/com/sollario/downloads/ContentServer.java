package com.sollario.downloads;

import android.text.TextUtils;

/**
 * The content setting: the Java system property "content.server" (a base URL such as
 * http://127.0.0.1:8123). When it is set, a request for http(s)://HOST/PATH?QUERY goes to
 * CONTENT_SERVER/HOST/PATH?QUERY instead; when it is unset, URLs are left as they are.
 */
public final class ContentServer {

    public static final String PROPERTY = "content.server";

    private ContentServer() {
    }

    public static String rewrite(String url) {
        String base = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0 || url.startsWith(base + "/")) {
            return url;
        }
        String scheme = url.substring(0, schemeEnd);
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return url;
        }
        return base + "/" + url.substring(schemeEnd + 3);
    }
}
