/*
 * Shows a PDF fetched from a URL in an embedded PSPdfViewCtrl. setupArguments turns the "url"
 * argument into mContent and reads the double-tap flag, setupViews finds the view and configures
 * it through setupPdf, and doOnPostResume calls loadContent while the view holds no document.
 * loadContent opens the URL asynchronously, and the load listener then calls loadCompleted. Every
 * step catches its exceptions and reports them through ReaderManager.reportError instead of
 * throwing, so a failure leaves the view empty rather than crashing the host.
 */
package com.sollario.reader_sdk.fragment.simple;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.fragment.SimpleContentFragment;
import com.pdftron.pdf.PDFViewCtrl;

public class PdfFragment extends SimpleContentFragment<Uri> {

    private static final String TAG = "PS_PdfFragment";

    /**
     * Null until setupViews finds R.id.pdf_view, so each method that touches the viewer checks it
     * first and does nothing without it.
     */
    private PSPdfViewCtrl mPdfViewCtrl;
    /**
     * Read only when setupPdf runs, so it takes effect only if setupArguments set it before then;
     * otherwise it keeps the field default of false.
     */
    private boolean mDoubleTapEnable;
    private PSToolManager mToolManager;
    /**
     * Kept in a field so that onDestroyView removes the same listener instance that setupPdf
     * registered.
     */
    private PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        try {
            if ((view != null)) {
                mPdfViewCtrl = view.findViewById(R.id.pdf_view);
                setupPdf();
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void setupPdf() {
        try {
            if (mPdfViewCtrl != null) {

                // Catches Throwable rather than Exception, so even an Error thrown while handling
                // load completion is reported instead of escaping the viewer's callback.
                mDocumentLoadListener = () -> {
                    try {
                        loadCompleted();
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                };

                // Each callback is empty and onMove returns false; the listener is handed to the
                // tool manager below.
                PdfChangeListener pdfChangeListener = new PdfChangeListener() {
                    @Override
                    public boolean onMove() {
                        return false;
                    }

                    @Override
                    public void moved() {

                    }

                    @Override
                    public void scaleBegin() {

                    }

                    @Override
                    public void scaleChange(boolean tapped) {

                    }

                    @Override
                    public void onScaleEnd(boolean tapped) {

                    }

                    @Override
                    public void tapped(boolean hit) {

                    }

                };
                // The tool manager gets the change listener and loses its built-in page number
                // indicator before it is attached to the viewer.
                mToolManager = new PSToolManager(mPdfViewCtrl);
                mToolManager.mPdfChangeListener = pdfChangeListener;
                mToolManager.setBuiltInPageNumberIndicatorVisible(false);
                mPdfViewCtrl.setToolManager(mToolManager);

                mPdfViewCtrl.setClientBackgroundColor(0, 0, 0, true);

                // The 50 * 1024 * 1024 argument works out to 52,428,800 bytes, a 50 MiB cap on the
                // thumbnail cache.
                mPdfViewCtrl.setupThumbnails(true, false, false, 0, 50 * 1024 * 1024, 0.1);
                mPdfViewCtrl.setPageSpacing(0, 0, 0, 0);
                // RELATIVE limits scale against the viewer's default zoom, so a page can grow to 6
                // times that zoom but never shrink below it.
                mPdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0f, 6f);
                mPdfViewCtrl.setRenderedContentCacheSize(0L);

                mPdfViewCtrl.setLongPressEnabled(false);
                mPdfViewCtrl.setLongClickable(false);

                mPdfViewCtrl.addDocumentLoadListener(mDocumentLoadListener);
                mPdfViewCtrl.setAntiAliasing(true);
                mPdfViewCtrl.setImageSmoothing(false);
                mPdfViewCtrl.setCaching(true);
                mPdfViewCtrl.setDirectionalLockEnabled(false);
                // Uses the flag read from the "arg_doubletap" argument, which is true when that
                // key is absent.
                mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        try {
            if (args != null) {
                String url = args.getString("url");

                if (!TextUtils.isEmpty(url)) {
                    // Content built from the URL is used only when no content exists yet, so
                    // content already set is never replaced by the argument.
                    if (mContent == null) {
                        mContent = new SimpleContent<Uri>() {
                            @Override
                            public String getParentId() {
                                return null;
                            }
                        };
                        ((SimpleContent<Uri>) mContent).setContent(Uri.parse(url));
                    }
                }

                // A missing key yields true, so double-tap zoom stays on unless the caller turns
                // it off.
                mDoubleTapEnable = args.getBoolean("arg_doubletap", true);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    protected void doOnPostResume(boolean isResuming) {
        super.doOnPostResume(isResuming);
        if (mPdfViewCtrl != null) {
            // getDoc() is null until a document has been opened, so a resume opens the URL once
            // rather than reloading it each time.
            if (mPdfViewCtrl.getDoc() == null)
                loadContent();
        }
    }

    @Override
    public void loadContent() {
        super.loadContent();
        try {
            Uri uri = getUri();
            if (usable() && (uri != null) && (mPdfViewCtrl != null)) {
                // Only URIs whose scheme starts with "http" (http and https) are opened; other
                // schemes load nothing. A URI with no scheme makes getScheme() return null, and
                // the resulting exception is reported by the catch below.
                if (uri.getScheme().startsWith("http"))
                    mPdfViewCtrl.openUrlAsync(uri.toString(), null, null, null);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.pdf_fragment;
    }

    /**
     * Returns null when no content was set, which makes loadContent skip the load.
     */
    protected Uri getUri() {
        if (mContent != null)
            return mContent.getContent();
        return null;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Frees the viewer's memory when the system reports low memory; the catch covers any
            // Throwable so this callback cannot fail.
            if (mPdfViewCtrl != null)
                mPdfViewCtrl.purgeMemory();
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super.onDestroyView, so a load that finishes later cannot
        // call loadCompleted on a destroyed view.
        if (mPdfViewCtrl != null)
            mPdfViewCtrl.removeDocumentLoadListener(mDocumentLoadListener);
        super.onDestroyView();
    }
}
