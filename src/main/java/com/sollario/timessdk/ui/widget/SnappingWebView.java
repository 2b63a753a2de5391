package com.sollario.timessdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sollario.reader_sdk.widget.PSWebView;

/**
 * The web view of paged (multi-column) template articles: a horizontal swipe is handed to the
 * touch listener (with its direction, 1 forward and -1 back, and length), which snaps the view to
 * the next or the same page.
 */
public class SnappingWebView extends PSWebView {

    /** Told when a finger goes down and comes up. Return true from motionUp to take the gesture. */
    public interface TouchListener {
        boolean motionUp(MotionEvent event, int direction, int deltaX);

        void motionDown(MotionEvent event);
    }

    protected boolean mShouldSnapToPage;
    protected TouchListener mTouchListener;
    protected float mDownX;

    public SnappingWebView(Context context) {
        super(context);
    }

    public SnappingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouldSnapToPage(boolean shouldSnapToPage) {
        mShouldSnapToPage = shouldSnapToPage;
    }

    public void setTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mShouldSnapToPage && mTouchListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mTouchListener.motionDown(event);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float dx = mDownX - event.getX();
                if (mTouchListener.motionUp(event, dx >= 0 ? 1 : -1, Math.round(Math.abs(dx)))) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
