// Stand-in for the PDFTron viewer's gesture tool manager (com.pdftron.pdf.tools), which the registry
// does not serve. The gestures are not fed from the view; the base answers leave them unhandled.
package com.pdftron.pdf.tools;

import android.view.MotionEvent;
import com.pdftron.pdf.PDFViewCtrl;

public class ToolManager {
    private final PDFViewCtrl pdfViewCtrl;
    private boolean pageNumberIndicatorVisible = true;

    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
        pageNumberIndicatorVisible = visible;
    }

    public Pan createDefaultTool() {
        return new Pan(pdfViewCtrl);
    }

    public void onDoubleTapEnd(MotionEvent e) {
    }

    public boolean onMove(MotionEvent e1, MotionEvent e2, float xDist, float yDist) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public void onPostSingleTapConfirmed() {
    }

    public boolean onScale(float x, float y) {
        return false;
    }

    public boolean onScaleEnd(float x, float y) {
        return false;
    }

    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
