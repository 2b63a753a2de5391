/*
 * Base of the popovers. It inflates the shared message layout, shows "arg_content" as the title,
 * and in setupViews hides the detail text and all three buttons. It shows the progress wheel only
 * when showsProgress returns true. Subclasses call super.setupViews first, then fill views through
 * setText and setButton, and override showsProgress to drop the wheel.
 */
package com.sollario.timessdk.ui.fragment.reader.popover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.timessdk.R;

/**
 * A popover with a message ("arg_content"), a detail text and up to three buttons. As it stands
 * it is the "please wait" popover: the message with a progress wheel and no buttons.
 */
public class FragmentWorking extends BaseFragment {

    protected String mContent;
    /**
     * The view fields are null until setupViews runs; setText and setButton on them before that
     * throw.
     */
    protected TextView mTitleView;
    protected TextView mTextView;
    protected ProgressBar mProgress;
    protected Button mPrimaryButton;
    protected Button mSecondaryButton;
    protected Button mCloseButton;

    @Override
    public int getLayout() {
        return R.layout.fragment_popover_message;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mContent = args.getString("arg_content");
        }
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mTitleView = root.findViewById(R.id.popover_title);
        mTextView = root.findViewById(R.id.popover_text);
        mProgress = root.findViewById(R.id.popover_progress);
        mPrimaryButton = root.findViewById(R.id.popover_primaryButton);
        mSecondaryButton = root.findViewById(R.id.popover_secondaryButton);
        mCloseButton = root.findViewById(R.id.popover_closeButton);
        setText(mTitleView, mContent);
        setText(mTextView, null);
        // showsProgress is asked during setupViews, so an override cannot depend on state set
        // after that.
        mProgress.setVisibility(showsProgress() ? View.VISIBLE : View.GONE);
        // A null listener hides each button; a later setButton with a listener brings it back.
        setButton(mPrimaryButton, null, null);
        setButton(mSecondaryButton, null, null);
        setButton(mCloseButton, null, null);
    }

    protected boolean showsProgress() {
        return true;
    }

    protected void setText(TextView view, String text) {
        view.setText(text);
        // Null and empty text both hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Visibility follows the listener, not the text: a button with a listener and null text is
        // shown blank.
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
