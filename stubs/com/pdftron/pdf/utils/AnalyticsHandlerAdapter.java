// Stand-in for the PDFTron SDK's analytics hook (com.pdftron.pdf.utils), which the registry does not
// serve: it holds the handler that the app sets.
package com.pdftron.pdf.utils;

public class AnalyticsHandlerAdapter {
    private static AnalyticsHandlerAdapter instance = new AnalyticsHandlerAdapter();

    public static void setInstance(AnalyticsHandlerAdapter adapter) {
        instance = adapter;
    }

    public static AnalyticsHandlerAdapter getInstance() {
        return instance;
    }
}
