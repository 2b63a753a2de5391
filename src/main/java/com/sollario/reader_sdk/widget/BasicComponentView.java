/*
 * Gives each panel its content and a visibility switch: every constructor calls init, which
 * inflates the subclass's layout as a child of this view (or uses the view itself when the layout
 * id is 0), then calls initView so the subclass can find its views. resetViews and onDestroy do
 * nothing here and are left for subclasses to fill.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the reader's panels (text-to-speech, font adjuster): inflates getLayout() into itself,
 * lets the subclass find its views in initView(), and shows or hides itself.
 */
public abstract class BasicComponentView extends FrameLayout {

    protected Context mContext;
    protected View rootView;

    public BasicComponentView(Context context) {
        super(context);
        init(context);
    }

    public BasicComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BasicComponentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from the superclass constructor, so getLayout and initView execute before a subclass's
     * own constructor body and field initialisers; they must not rely on subclass fields set
     * there.
     */
    protected void init(Context context) {
        mContext = context;
        int layout = getLayout();
        if (layout != 0) {
            rootView = LayoutInflater.from(context).inflate(layout, this, false);
            addView(rootView);
        } else {
            rootView = this;
        }
        initView();
    }

    protected abstract int getLayout();

    protected void initView() {
    }

    public void resetViews() {
    }

    public void showView() {
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void onDestroy() {
    }
}
