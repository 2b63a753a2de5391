/*
 * Draws a page indicator as one small View child per page: setup clears the row and rebuilds the
 * dots, each with a click lambda bound to its index, and setCurrentPage repaints every dot with a
 * fresh oval drawable. The current page and the highlight colour are kept, so a colour change can
 * repaint through setCurrentPage; onDestroy drops the listener and the dots.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page; the dot of the current page is drawn solid. Tapping a dot reports
 * its index to the listener.
 */
public class DotProgressBar extends LinearLayout {

    public interface DotClickListener {
        void onDotClicked(int item);
    }

    protected int mCurrentPage;
    protected int mPageCount;
    protected DotClickListener mListener;
    protected int mHighlightColour = 0xFF333333;

    public DotProgressBar(Context context) {
        super(context);
        init();
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setup(int currentPage, int pageCount, DotClickListener listener) {
        mListener = listener;
        mPageCount = pageCount;
        removeAllViews();
        // The dot side is 8dp in pixels, with half that as margin on every side; at density 2 a
        // dot is 16px and takes 32px of row width.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            dot.setLayoutParams(lp);
            final int index = i;
            dot.setOnClickListener(v -> {
                // The field is read at tap time, so a later setup or onDestroy changes or silences
                // the dots already built.
                if (mListener != null) {
                    mListener.onDotClicked(index);
                }
            });
            addView(dot);
        }
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // A page outside 0 to the dot count fills no dot and leaves all rings hollow; the ring
            // is 2 raw pixels wide at any density.
            d.setColor(i == currentPage ? mHighlightColour : 0x00000000);
            d.setStroke(2, mHighlightColour);
            getChildAt(i).setBackground(d);
        }
    }

    /** The colour of the current page's dot and of every dot's ring. */
    public void setDotHighlightColour(int colour) {
        mHighlightColour = colour;
        setCurrentPage(mCurrentPage);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void onDestroy() {
        mListener = null;
        removeAllViews();
    }
}
