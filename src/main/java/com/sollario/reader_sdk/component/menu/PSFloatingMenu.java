/*
 * Fills a vertical list with one text row for each floating-menu item whose current state has an
 * action. Tapping a row hides the list and sends that action. setup rebuilds all rows on each
 * call, and toggle shows or hides the list.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * The list of actions that the floating menu button opens: one row per configured item, sending
 * the item's action when tapped.
 */
public class PSFloatingMenu extends LinearLayout {

    private static final String TAG = "PS_FloatingMenu";

    public PSFloatingMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PSFloatingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(PSConfigFloatingMenu menu) {
        removeAllViews();
        // A null menu or item list leaves the list empty, because the old rows were already
        // removed.
        if (menu == null || menu.items == null) {
            return;
        }
        for (IConfigItem item : menu.items) {
            PSConfigItemState state = item.getCurrentConfigItemState();
            // Items without a current state or action get no row.
            if (state == null || state.action == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            row.setMinHeight(getResources().getDimensionPixelSize(R.dimen.ps_navigationBar_itemSize));
            // The row shows the action's name when the state has no label.
            row.setText(state.label != null ? state.label : state.action.name);
            row.setTextColor(getResources().getColor(R.color.ps_navigationBar_text, null));
            row.setOnClickListener(v -> {
                try {
                    // The list is hidden before the action is sent. Any error while sending is
                    // reported rather than thrown out of the click handler.
                    setVisibility(GONE);
                    ReaderManagerInstance.getInstance().getActionManager().notify(new Action(state.action));
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            });
            addView(row);
        }
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
