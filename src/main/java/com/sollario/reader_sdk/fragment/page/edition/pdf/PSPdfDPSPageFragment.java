package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;

/**
 * A double-page spread of replica pages: the left page in the main PDF view, the right page in a
 * second one beside it.
 */
public class PSPdfDPSPageFragment extends PSPdfPageFragment {

    protected PSPdfViewCtrl mPdfViewCtrlRight;

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_pdf_dps_page;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mPdfViewCtrlRight = root.findViewById(R.id.pdf_view_right);
        setupPdfView(mPdfViewCtrlRight);
    }

    @Override
    protected void onPageGroupLoaded(PageGroup pageGroup) {
        if (pageGroup != null && pageGroup.isDualPage()) {
            showPage(mPdfViewCtrl, pageGroup.getLeft());
            showPage(mPdfViewCtrlRight, pageGroup.getRight());
        } else {
            super.onPageGroupLoaded(pageGroup);
        }
    }

}
