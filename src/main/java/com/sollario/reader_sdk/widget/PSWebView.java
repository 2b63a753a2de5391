/*
 * Wraps WebView to tell listeners about scrolling and about the content's horizontal scroll range.
 * After each size change and each scroll, the range is compared with the last one reported and
 * only a new value is passed on, while forceCalculate passes it on unconditionally. Two flags
 * change input: one swallows touch events in onTouchEvent, the other pins the vertical scroll at
 * 0.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The reader's web view: reports scrolls and changes of its scrollable width, and can block touch
 * or vertical scrolling while the page is animated or zoomed.
 */
public class PSWebView extends WebView {

    public interface OnRecalculatedScrollCallback {
        void onRecalculatedScroll(int width);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    protected OnRecalculatedScrollCallback mRecalculatedScrollCallback;
    protected OnScrollChangedCallback mScrollChangedCallback;
    protected boolean mShouldBlockTouch;
    protected boolean mDisableVerticalScroll;
    /**
     * Starts at -1, below any scroll range, so the first check reports whatever the range is.
     */
    protected int mLastScrollWidth = -1;

    public PSWebView(Context context) {
        super(context);
    }

    public PSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRecalculatedScrollCallback(OnRecalculatedScrollCallback callback) {
        mRecalculatedScrollCallback = callback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mScrollChangedCallback = callback;
    }

    /** Reports the current scrollable width to the callback, whether or not it changed. */
    public void forceCalculate() {
        mLastScrollWidth = computeHorizontalScrollRange();
        if (mRecalculatedScrollCallback != null) {
            mRecalculatedScrollCallback.onRecalculatedScroll(mLastScrollWidth);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        checkScrollWidth();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With vertical scroll disabled, any vertical offset is undone by scrolling back to the
        // top at the same horizontal position, and the super call and the callback see a top of 0
        // instead of the offset.
        if (mDisableVerticalScroll && t != 0) {
            scrollTo(l, 0);
            t = 0;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedCallback != null) {
            mScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
        checkScrollWidth();
    }

    protected void checkScrollWidth() {
        int width = computeHorizontalScrollRange();
        if (width != mLastScrollWidth) {
            mLastScrollWidth = width;
            if (mRecalculatedScrollCallback != null) {
                mRecalculatedScrollCallback.onRecalculatedScroll(width);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event handled, so WebView gets no touch at all while blocked:
        // no scrolling, zooming or link taps.
        if (mShouldBlockTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean shouldBlockTouch() {
        return mShouldBlockTouch;
    }

    public void setShouldBlockTouch(boolean block) {
        mShouldBlockTouch = block;
    }

    public void setDisableVerticalScroll(boolean disable) {
        mDisableVerticalScroll = disable;
    }
}
