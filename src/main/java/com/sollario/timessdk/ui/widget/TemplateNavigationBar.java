/*
 * Navigation bar for the template reader. During init it adds a hidden horizontal progress bar. It
 * holds a content delegate and applies configured padding to the parent's left and right item
 * rows. Setting a padding stores it and applies it at once. Sides the Padding leaves null keep the
 * row's current value.
 */
package com.sollario.timessdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sollario.configlib.model.Padding;
import com.sollario.timessdk.util.IContentDelegate;

/**
 * The template reader's header or footer bar: the reader's navigation bar with the content
 * delegate, the configured padding (device pixels) of its left and right items, and a thin progress bar (the
 * download of the edition being read).
 */
public class TemplateNavigationBar extends com.sollario.reader_sdk.component.navigation.PSNavigationBarView {

    protected IContentDelegate mDelegate;
    protected Padding mLeftItemPadding;
    protected Padding mRightItemPadding;
    protected ProgressBar mProgressBar;

    public TemplateNavigationBar(Context context) {
        super(context);
    }

    public TemplateNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setVisibility(GONE);
        // Height is 4dp in pixels: at density 2.0 that is 8 pixels, full width.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * getResources().getDisplayMetrics().density)));
    }

    public IContentDelegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(IContentDelegate delegate) {
        mDelegate = delegate;
    }

    public Padding getLeftItemPadding() {
        return mLeftItemPadding;
    }

    public void setLeftItemPadding(Padding padding) {
        mLeftItemPadding = padding;
        // If mLeftItems is still null, applyPadding does nothing and the value is only stored.
        applyPadding(mLeftItems, padding);
    }

    public Padding getRightItemPadding() {
        return mRightItemPadding;
    }

    public void setRightItemPadding(Padding padding) {
        mRightItemPadding = padding;
        applyPadding(mRightItems, padding);
    }

    protected void applyPadding(LinearLayout side, Padding padding) {
        if (side == null || padding == null) {
            return;
        }
        // Values are used as pixels as given; e.g. only left = 16 changes the left padding and
        // keeps the other three.
        side.setPadding(padding.getLeft() != null ? padding.getLeft() : side.getPaddingLeft(),
                padding.getTop() != null ? padding.getTop() : side.getPaddingTop(),
                padding.getRight() != null ? padding.getRight() : side.getPaddingRight(),
                padding.getBottom() != null ? padding.getBottom() : side.getPaddingBottom());
    }

    /**
     * Starts hidden; callers show it and set its progress.
     */
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
