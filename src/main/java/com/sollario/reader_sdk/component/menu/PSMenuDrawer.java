/*
 * A drawer layout whose argument-free open, close and is-open calls all act on the drawer at the
 * end edge, Gravity.END, which is the right side in left-to-right layouts.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The reader's settings drawer, opening from the end edge.
 */
public class PSMenuDrawer extends DrawerLayout {

    public PSMenuDrawer(Context context) {
        super(context);
    }

    public PSMenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSMenuDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen(Gravity.END);
    }

    public void openDrawer() {
        openDrawer(Gravity.END);
    }

    public void closeDrawer() {
        closeDrawer(Gravity.END);
    }
}
