/*
 * View holder for the error card. The constructor inflates ps_error_card, and init, run from the
 * base constructor, finds the message, icon and two button views. The constructor then attaches
 * the refresh and dismiss listeners to those buttons. setError fills in the message and icon.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.reader_sdk.R;

/**
 * The card shown over a page that failed to load: a message, an icon, a retry and a dismiss
 * button.
 */
public class ErrorCardVH extends BaseRecyclerViewVH {

    protected TextView mMessage;
    protected ImageView mIcon;
    protected View mRefreshButton;
    protected View mDismissButton;

    public ErrorCardVH(ViewGroup parent, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        // The base constructor calls init, so the views are found before the listeners below are
        // attached. No click listener is set on the whole item.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ps_error_card, parent, false));
        // If the layout lacks a button, its listener is left unset rather than causing an error.
        if (mRefreshButton != null) {
            mRefreshButton.setOnClickListener(onRefreshClicked);
        }
        if (mDismissButton != null) {
            mDismissButton.setOnClickListener(onDismissClicked);
        }
    }

    @Override
    protected void init(View itemView) {
        super.init(itemView);
        mMessage = itemView.findViewById(R.id.errorCard_message);
        mIcon = itemView.findViewById(R.id.errorCard_icon);
        mRefreshButton = itemView.findViewById(R.id.errorCard_refresh);
        mDismissButton = itemView.findViewById(R.id.errorCard_dismiss);
    }

    public void setError(String message, Drawable icon) {
        if (mMessage != null) {
            mMessage.setText(message);
        }
        if (mIcon != null) {
            mIcon.setImageDrawable(icon);
            // A null icon hides the image view, and GONE also frees the space it would take.
            mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }
    }
}
