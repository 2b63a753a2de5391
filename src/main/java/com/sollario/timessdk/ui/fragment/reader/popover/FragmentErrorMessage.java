/*
 * Error popover on the shared message layout: the base shows the "arg_content" title, this
 * subclass adds the "arg_error" text and hides the progress wheel. It shows one OK button that
 * tells the dismiss listener.
 */
package com.sollario.timessdk.ui.fragment.reader.popover;

import android.os.Bundle;
import android.view.View;

import com.sollario.timessdk.R;

/** An error popover: its title ("arg_content"), the error ("arg_error") and a button that closes it. */
public class FragmentErrorMessage extends FragmentWorking {

    protected String mError;
    protected IDismissListener mListener;

    public void setMListener(IDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mError = args.getString("arg_error");
        }
    }

    @Override
    protected boolean showsProgress() {
        return false;
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        setText(mTextView, mError);
        // The listener lambda is never null, so the button always shows; without a listener set,
        // tapping it does nothing.
        setButton(mCloseButton, getString(R.string.popover_ok), v -> {
            if (mListener != null) {
                mListener.dismiss();
            }
        });
    }
}
