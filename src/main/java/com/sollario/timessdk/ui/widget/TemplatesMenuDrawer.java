package com.sollario.timessdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sollario.reader_sdk.component.menu.PSMenuDrawer;

/**
 * The template reader's settings drawer. When "pushed", the drawer's content moves the reader
 * aside by the drawer's width instead of covering it.
 */
public class TemplatesMenuDrawer extends PSMenuDrawer {

    protected boolean mPushed;

    public TemplatesMenuDrawer(Context context) {
        super(context);
    }

    public TemplatesMenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplatesMenuDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Pushes the content aside by the drawer's width (or puts it back); null pushes the first child. */
    public void updatePushedState(boolean pushed, View content) {
        mPushed = pushed;
        View target = content != null ? content : (getChildCount() > 0 ? getChildAt(0) : null);
        View drawer = getChildCount() > 1 ? getChildAt(1) : null;
        if (target != null) {
            target.setTranslationX(pushed && drawer != null ? -drawer.getWidth() : 0f);
        }
    }

    public boolean isPushed() {
        return mPushed;
    }
}
