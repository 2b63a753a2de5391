/*
 * Gives the template reader's settings drawer its own PSMenuHelper subtype. Its one constructor
 * hands the menu config and the map of item-state arrays, keyed by string, straight to the
 * superclass.
 */
package com.sollario.timessdk.ui.widget;

import android.util.SparseArray;

import com.sollario.reader_sdk.component.menu.PSMenuHelper;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

import java.util.Map;

/** The menu helper of the template reader's settings drawer. */
public class TemplatesMenuHelper extends PSMenuHelper {

    public TemplatesMenuHelper(IConfigMenu menuConfig, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> menuStates) {
        super(menuConfig, menuStates);
    }
}
