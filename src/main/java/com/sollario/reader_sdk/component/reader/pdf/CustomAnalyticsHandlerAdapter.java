package com.sollario.reader_sdk.component.reader.pdf;

import com.pdftron.pdf.utils.AnalyticsHandlerAdapter;

/**
 * The PDF renderer's analytics handler for the reader: it sends nothing anywhere.
 */
public class CustomAnalyticsHandlerAdapter extends AnalyticsHandlerAdapter {
}
