package com.sollario.reader_sdk.component.reader.pdf;

/**
 * Gestures on a PDF page, reported by PSToolManager.
 */
public interface PdfChangeListener {
    boolean onMove();

    void moved();

    void scaleBegin();

    void scaleChange(boolean tapped);

    void onScaleEnd(boolean tapped);

    void tapped(boolean hit);
}
