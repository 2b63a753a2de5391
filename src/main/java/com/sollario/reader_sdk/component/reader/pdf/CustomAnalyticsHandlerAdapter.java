package com.sollario.reader_sdk.component.reader.pdf;

import com.pdftron.pdf.utils.AnalyticsHandlerAdapter;

/**
 * The reader's handler of the PDF renderer's analytics: it records nothing.
 */
public class CustomAnalyticsHandlerAdapter extends AnalyticsHandlerAdapter {
}
