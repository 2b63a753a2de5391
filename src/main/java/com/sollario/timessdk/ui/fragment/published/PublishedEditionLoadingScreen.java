/*
 * Fills the working popover's title and text with the edition being downloaded. resetEdition may
 * be called before the views exist: while mTitleView is null only the field is updated, and
 * setupViews later shows whatever edition was stored.
 */
package com.sollario.timessdk.ui.fragment.published;

import android.view.View;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.timessdk.R;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentWorking;

/**
 * Shown in place of the reader while a published edition downloads: the edition's name and date
 * (and the pullout to be opened) with a progress wheel.
 */
public class PublishedEditionLoadingScreen extends FragmentWorking {

    public PublishedEdition mPublishedEdition;
    public TemplatePullout mPullout;
    public ReaderEdition mEdition;

    /** Shows another edition. */
    public void resetEdition(PublishedEdition edition) {
        mPublishedEdition = edition;
        if (mTitleView != null) {
            showEdition();
        }
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        showEdition();
    }

    protected void showEdition() {
        // The title joins the edition name and the pullout name with an en dash. For example,
        // "Daily" and "Sport" give "Daily – Sport". With no edition only the pullout name is used,
        // and with neither the title is null.
        String title = mPublishedEdition != null ? mPublishedEdition.getName() : null;
        if (mPullout != null && mPullout.getName() != null) {
            title = title != null ? title + " \u2013 " + mPullout.getName() : mPullout.getName();
        }
        setText(mTitleView, title);
        String date = mPublishedEdition != null ? mPublishedEdition.getDate() : null;
        // The date, when known, goes on a second line under the downloading message.
        setText(mTextView, getString(R.string.downloadManager_downloadingEdition) + (date != null ? "\n" + date : ""));
    }
}
