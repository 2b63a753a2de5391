/*
 * Shows a replica page in a PDF view: the page's stored file is opened if present, else the
 * renderer gets the page's url after ContentServer.rewrite. Each PDF view gets a tool manager
 * whose listener passes taps reported without a hit to the activity. The loading state ends
 * through onPageContentLoaded when the main view's document has loaded, not when the group is
 * delivered. Subclasses with a second view reuse setupPdfView and showPage for it.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.view.View;

import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.downloads.ContentServer;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.fragment.page.PageFragment;

import java.io.File;

/**
 * A replica (PDF) page. The page file is written to the cache and opened in the PDF view; a tap on
 * the page that hits no link toggles the reader's bars.
 */
public class PSPdfPageFragment extends PageFragment {

    public static final String TAG = "PS_PdfPageFragment";

    /**
     * The main view; only this one reports loading done.
     */
    protected PSPdfViewCtrl mPdfViewCtrl;
    /**
     * Holds the main view's tool manager only; a second view's manager is not kept.
     */
    protected PSToolManager mToolManager;

    public PSPdfPageFragment() {
        super();
    }

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_pdf_page;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mPdfViewCtrl = root.findViewById(R.id.pdf_view);
        setupPdfView(mPdfViewCtrl);
    }

    /**
     * Called for each PDF view of the fragment; a null view is skipped. Zoom runs from the
     * relative base scale up to six times it. Double-tap zoom follows mDoubleTapEnable as it
     * stands now, so the argument takes effect only if setupArguments ran before setupViews.
     */
    protected void setupPdfView(PSPdfViewCtrl pdfViewCtrl) {
        try {
            if (pdfViewCtrl == null) {
                return;
            }
            PSToolManager toolManager = new PSToolManager(pdfViewCtrl);
            toolManager.mPdfChangeListener = new PdfChangeListener() {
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
                    // A tap reported with hit true is not passed on.
                    if (!hit) {
                        onPageTapped();
                    }
                }
            };
            toolManager.setBuiltInPageNumberIndicatorVisible(false);
            pdfViewCtrl.setToolManager(toolManager);
            pdfViewCtrl.setPageSpacing(0, 0, 0, 0);
            pdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0f, 6f);
            pdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable);
            pdfViewCtrl.addDocumentLoadListener(() -> {
                // Compared with the main view so that a spread's second view does not report
                // loading a second time.
                if (usable() && pdfViewCtrl == mPdfViewCtrl) {
                    onPageContentLoaded(mContent != null ? mContent.getPage() : null);
                }
            });
            if (pdfViewCtrl == mPdfViewCtrl) {
                mToolManager = toolManager;
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** A tap outside any link: the reader shows or hides its bars. */
    protected void onPageTapped() {
        // Taps are ignored when the activity does not implement PageTapListener.
        if (getActivity() instanceof PageTapListener) {
            ((PageTapListener) getActivity()).onPageTapped();
        }
    }

    /** Implemented by the reader activity to toggle its bars on a page tap. */
    public interface PageTapListener {
        void onPageTapped();
    }

    @Override
    protected String getPageTypeDef() {
        // Sent to the content manager as the page type when page files are fetched.
        return "pdf";
    }

    protected String getContentType() {
        return "pdf";
    }

    @Override
    protected void onPageGroupLoaded(PageGroup pageGroup) {
        // Only the main view is used; a null group or page leaves it empty.
        showPage(mPdfViewCtrl, pageGroup != null ? pageGroup.getPage() : null);
    }

    /** Opens the page's stored file, else its address; the page shows once the document loads. */
    protected void showPage(PSPdfViewCtrl pdfViewCtrl, BaseReaderPage page) {
        try {
            if (pdfViewCtrl == null || page == null) {
                return;
            }
            File file = page.getFile();
            // A stored file wins over the url; a page with neither opens nothing.
            if (file != null && file.exists()) {
                pdfViewCtrl.openPdfFile(file);
            } else if (page.getUrl() != null) {
                // The renderer fetches the page itself, through the same content setting as the
                // app's network layer.
                pdfViewCtrl.openUrlAsync(ContentServer.rewrite(page.getUrl()), null, null, null);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Only the main view's memory is purged.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mPdfViewCtrl != null) {
            mPdfViewCtrl.purgeMemory();
        }
    }

}
