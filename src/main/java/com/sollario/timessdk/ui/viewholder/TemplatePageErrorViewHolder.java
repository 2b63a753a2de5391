package com.sollario.timessdk.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.timessdk.R;
import com.sollario.timessdk.SdkManagerInstance;

/**
 * The error card of a template page. In developer mode it also tells the error's reason and
 * source.
 */
public class TemplatePageErrorViewHolder extends ErrorCardVH {

    public TemplatePageErrorViewHolder(ViewGroup parent, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        super(parent, onRefreshClicked, onDismissClicked);
    }

    /** Adds the error's details to the message when developer mode is on. */
    public void showDebugOptions(ContentException exception) {
        if (exception == null || mMessage == null || SdkManagerInstance.getInstance() == null
                || !SdkManagerInstance.getInstance().isDebugMode()) {
            return;
        }
        String details = exception.getError() + " " + (exception.getSource() != null ? exception.getSource() : "")
                + (exception.getMessage() != null ? ": " + exception.getMessage() : "");
        mMessage.setText(mMessage.getText() + "\n" + mMessage.getContext().getString(R.string.templatePage_debugDetails, details));
    }
}
