/*
 * Shows the access-expired message in the working popover without progress. setupArguments reads
 * the text from the arguments. setupViews fills the title, the text and the close button, and the
 * button asks the action manager to dismiss the custom view "accessExpired".
 */
package com.sollario.timessdk.ui.fragment.reader.popover;

import android.os.Bundle;
import android.view.View;

import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.timessdk.R;

/**
 * Tells that the access to the content has ended: the title ("arg_content") and the text
 * ("arg_popup"), with a button that closes it (DISMISS_CUSTOM_VIEW of "accessExpired").
 */
public class FragmentAccessExpired extends FragmentWorking {

    protected String mDescription;

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            // Null arguments leave the description null.
            mDescription = args.getString("arg_popup");
        }
    }

    @Override
    protected boolean showsProgress() {
        return false;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        // Falls back to the default access-expired title when mContent is null.
        setText(mTitleView, mContent != null ? mContent : getString(R.string.popover_accessExpired_title));
        setText(mTextView, mDescription);
        setButton(mCloseButton, getString(R.string.popover_close), v -> {
            Action action = new Action(Action.ActionName.DISMISS_CUSTOM_VIEW, TAG);
            action.addParam(Action.ActionParam.CUSTOM_VIEW, "accessExpired");
            // The button does not remove this fragment itself; it only sends the dismiss action.
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        });
    }
}
