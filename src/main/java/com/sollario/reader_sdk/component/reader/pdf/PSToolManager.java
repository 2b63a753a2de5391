/*
 * Extends the PDF viewer's tool manager so that gesture events (double tap, drag, pinch, scroll,
 * single tap) are passed to an optional PdfChangeListener. Each listener call is wrapped so that
 * any Throwable is reported through ReaderManager as a ContentException and does not propagate. A
 * single tap is copied in onSingleTapConfirmed and checked later in onPostSingleTapConfirmed
 * against the page's annotation rectangles, and the listener is told whether one was hit.
 * mCalculatedZoom, which code outside this class sets, decides whether one-finger drags are held
 * to the vertical axis.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import android.view.MotionEvent;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.tools.Pan;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.pdf.utils.AnalyticsHandlerAdapter;

public class PSToolManager extends ToolManager {
    private static final String TAG = "PSToolManager";

    /**
     * Public and possibly null, so every callback checks it before use.
     */
    public PdfChangeListener mPdfChangeListener;

    /**
     * Owned copy of the latest single tap, released and cleared once onPostSingleTapConfirmed has
     * hit-tested it.
     */
    private MotionEvent mLastTapEvent;

    /**
     * onMove reads mCalculatedZoom, and a value of 1 or less counts as not zoomed in.
     */
    public double mCalculatedZoom = 1.0, mPreviousZoom = -1;

    public PSToolManager(PDFViewCtrl pdfViewCtrl) {
        super(pdfViewCtrl);
        // setInstance is a static setter, so the handler applies process-wide, not just to this
        // instance.
        AnalyticsHandlerAdapter.setInstance(new CustomAnalyticsHandlerAdapter());
    }

    @Override
    public Pan createDefaultTool() {
        Pan defaultTool = null;
        try{
            // If base creation throws, the error is discarded and callers get null.
            defaultTool = super.createDefaultTool();
        }catch(Throwable e){
        }
        return defaultTool;
    }
    @Override
    public void onDoubleTapEnd(MotionEvent e) {
        super.onDoubleTapEnd(e);
        try {
            if(mPdfChangeListener != null){
                // A double tap passes true to both calls, while pinch gestures pass false, so the
                // listener can tell the two apart.
                mPdfChangeListener.onScaleEnd(true);
                mPdfChangeListener.scaleChange(true);
            }
        }catch(Throwable error){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        try{

            // When not zoomed in, lock single-finger drags to the vertical axis
            if(mCalculatedZoom <= 1 && e2 != null && e2.getPointerCount() == 1 && e1 != null) {
                // Only the x coordinate is replaced. For example, e1 at (100, 50) and e2 at (150,
                // 300) leave e2 at (100, 300), which cancels horizontal travel. Multi-touch moves
                // are left untouched.
                e2.setLocation(e1.getX(), e2.getY());
            }
            if(mPdfChangeListener != null){
                // When a listener exists, its result is returned and the base onMove is skipped.
                // The base runs only when there is no listener or the listener threw.
                return mPdfChangeListener.onMove();
            }
        }catch(Throwable error){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
        return super.onMove(e1,e2,x_dist,y_dist);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The event is copied because the caller may reuse or recycle e after this returns, and
        // the hit-test runs later.
        mLastTapEvent = MotionEvent.obtain(e);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public void onPostSingleTapConfirmed() {
        boolean annotationFound = false;


        try{
            final PDFViewCtrl pdfViewCtrl = getPDFViewCtrl();

            if(mLastTapEvent != null && pdfViewCtrl !=null) {
                double x = mLastTapEvent.getX();
                double y = mLastTapEvent.getY();
                // A page number of 0 or less means the tap missed every page, so no hit-test is
                // done.
                int pageNumber = pdfViewCtrl.getPageNumberFromScreenPt(x, y);
                if (pageNumber > 0) {
                    // Annotation rectangles are in page space, so the screen point is converted
                    // before comparison.
                    double[] pts = pdfViewCtrl.convScreenPtToPagePt(x, y, pageNumber);
                    double x1 = pts[0];
                    double y1 = pts[1];
                    PDFDoc doc = pdfViewCtrl.getDoc();
                    if (doc != null) {
                        // The read lock is held while annotations are iterated, and the finally
                        // block releases it even if the loop throws.
                        doc.lockRead();
                        try {
                            // Check whether the tap landed on any annotation of the page
                            Page page = doc.getPage(pageNumber);
                            if (page != null && page.isValid()) {
                                int annotCount = page.getNumAnnots();
                                // The loop stops at the first annotation whose rectangle contains
                                // the point.
                                for (int i = 0; i < annotCount && !annotationFound; i++) {
                                    Annot annot = page.getAnnot(i);
                                    if (annot != null && annot.isValid()) {
                                        Rect bbox = annot.getRect();
                                        if (bbox != null && bbox.contains(x1, y1)) {
                                            annotationFound = true;
                                        }
                                    }
                                }
                            }
                        }finally {
                            doc.unlockRead();
                        }
                    }
                }
                mLastTapEvent.recycle();
                mLastTapEvent = null;
            }
        }catch(Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        // Base tap handling runs after the hit-test, whatever its outcome, and before the listener
        // is notified.
        super.onPostSingleTapConfirmed();

        try{
            if(mPdfChangeListener != null) {
                // annotationFound stays false when no tap was stored, the tap was off-page, there
                // was no document, or the hit-test threw.
                mPdfChangeListener.tapped(annotationFound);
            }
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public boolean onScale(float x, float y) {
        try{
            if(mPdfChangeListener != null) {
                mPdfChangeListener.scaleChange(false);
            }
        }catch(Throwable error){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
        return super.onScale(x,y);
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        try{
            if(mPdfChangeListener != null) {
                mPdfChangeListener.onScaleEnd(false);
            }
        }catch(Throwable error){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
        // Without a view control or tool manager, the gesture is reported as consumed and base
        // handling is skipped.
        if(getPDFViewCtrl() == null || getPDFViewCtrl().getToolManager() == null){
            return true;
        }
        return super.onScaleEnd(x,y);
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        try{
            if(mPdfChangeListener != null) {
                mPdfChangeListener.scaleBegin();
            }
        }catch(Throwable error){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
        return super.onScaleBegin(x,y);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l,t,oldl,oldt);

        try{
            if(mPdfChangeListener != null) {
                // The listener hears of the scroll only after the base class has handled it.
                mPdfChangeListener.moved();
            }
        }catch(Throwable error){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
    }
}
