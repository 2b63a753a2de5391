/*
 * Popover telling that the page belongs to an older edition. It reads the edition and page ids
 * from the arguments and shows the old-content title. Its one button hands the edition id to
 * IOldContentListener.closeDialog.
 */
package com.sollario.timessdk.ui.fragment.reader.popover;

import android.os.Bundle;
import android.view.View;

import com.sollario.timessdk.R;
import com.sollario.timessdk.util.IContentDelegate;

/**
 * Tells that the page ("arg_pageId") belongs to an older edition ("arg_edition_id"); closing it
 * reloads the edition.
 */
public class FragmentOldArticle extends FragmentWorking {

    protected IContentDelegate mDelegate;
    protected IOldContentListener mListener;
    protected String mEditionGuid;
    protected String mPageId;

    public void setMDelegate(IContentDelegate delegate) {
        mDelegate = delegate;
    }

    public void setMListener(IOldContentListener listener) {
        mListener = listener;
    }

    /**
     * Null until setupArguments has run with arguments carrying "arg_edition_id".
     */
    public String getEditionGuid() {
        return mEditionGuid;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mEditionGuid = args.getString("arg_edition_id");
            mPageId = args.getString("arg_pageId");
        }
    }

    @Override
    protected boolean showsProgress() {
        return false;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        // Replaces the "arg_content" title that the base class set.
        setText(mTitleView, getString(R.string.popover_oldContent_title));
        setButton(mCloseButton, getString(R.string.popover_close), v -> {
            // Without a listener the button shows but does nothing.
            if (mListener != null) mListener.closeDialog(mEditionGuid);
        });
    }
}
