/*
 * A floating action button that opens or closes a floating menu on each tap, once setFloatingMenu
 * has linked the two; until then no click listener is set and taps do nothing.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The floating button that opens and closes the reader's floating menu.
 */
public class PSMenuFAB extends FloatingActionButton {

    protected PSFloatingMenu mFloatingMenu;

    public PSMenuFAB(Context context) {
        super(context);
    }

    public PSMenuFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier click listener. The menu is read at each tap, so passing null leaves a
     * listener that does nothing.
     */
    public void setFloatingMenu(PSFloatingMenu floatingMenu) {
        mFloatingMenu = floatingMenu;
        setOnClickListener(v -> {
            if (mFloatingMenu != null) {
                mFloatingMenu.toggle();
            }
        });
    }
}
