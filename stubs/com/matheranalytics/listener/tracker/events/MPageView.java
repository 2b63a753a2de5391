// Stand-in for the Mather analytics page view event (com.matheranalytics.listener), which the
// registry does not serve: the page's fields, shown by toString.
package com.matheranalytics.listener.tracker.events;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class MPageView {
    private final Map<String, Object> fields;

    private MPageView(Map<String, Object> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "MPageView" + fields;
    }

    public static class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        public Builder email(String v) { return put("email", v); }
        public Builder userId(String v) { return put("userId", v); }
        public Builder section(String v) { return put("section", v); }
        public Builder pageType(String v) { return put("pageType", v); }
        public Builder pageNumber(String v) { return put("pageNumber", v); }
        public Builder pageTitle(String v) { return put("pageTitle", v); }
        public Builder author(String v) { return put("author", v); }
        public Builder articleId(String v) { return put("articleId", v); }
        public Builder pageUrl(String v) { return put("pageUrl", v); }
        public Builder hierarchy(String v) { return put("hierarchy", v); }
        public Builder appName(String v) { return put("appName", v); }
        public Builder publication(String v) { return put("publication", v); }
        public Builder articlePublishTime(Date v) { return put("articlePublishTime", v); }
        public Builder articleUpdateTime(Date v) { return put("articleUpdateTime", v); }

        public MPageView build() {
            return new MPageView(new LinkedHashMap<>(fields));
        }
    }
}
