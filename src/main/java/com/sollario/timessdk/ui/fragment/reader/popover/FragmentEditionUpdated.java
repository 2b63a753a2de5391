package com.sollario.timessdk.ui.fragment.reader.popover;

import android.os.Bundle;
import android.view.View;

import com.sollario.timessdk.R;

/**
 * Tells that a newer version of the edition ("arg_edition_id") is out (or, when not an update,
 * that the page is of an older edition): load the new one, download it, read the page on its own,
 * or close.
 */
public class FragmentEditionUpdated extends FragmentWorking {

    protected IEditionUpdatedListener mListener;
    protected String mEditionGuid;
    protected boolean mUpdate;

    public void setMListener(IEditionUpdatedListener listener) {
        mListener = listener;
    }

    public void setUpdate(boolean update) {
        mUpdate = update;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mEditionGuid = args.getString("arg_edition_id");
        }
    }

    @Override
    protected boolean showsProgress() {
        return false;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        setText(mTitleView, getString(mUpdate ? R.string.popover_editionUpdated_title : R.string.popover_oldContent_title));
        setButton(mPrimaryButton, getString(mUpdate ? R.string.popover_editionUpdated_update : R.string.popover_editionUpdated_download), v -> {
            if (mListener == null) return;
            if (mUpdate) {
                mListener.forceUpdateContent(mEditionGuid);
            } else {
                mListener.downloadNewEdition();
            }
        });
        setButton(mSecondaryButton, getString(R.string.popover_editionUpdated_readPage), v -> {
            if (mListener != null) mListener.openCurrentPageAsStandalone(mUpdate);
        });
        setButton(mCloseButton, getString(R.string.popover_close), v -> {
            if (mListener != null) mListener.closeDialog();
        });
    }
}
