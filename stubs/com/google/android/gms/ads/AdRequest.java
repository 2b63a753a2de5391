// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

/**
 * Keeps only the builder's content URL; the library's request also carries keywords and extras.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final String contentUrl;

    private AdRequest(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(contentUrl);
        }
    }
}
