package com.sollario.reader_sdk.component.menu;

import android.util.SparseArray;

import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config of a menu and the states of its items, kept per item type and position, so the
 * states survive the menu being rebuilt.
 */
public class PSMenuHelper {

    protected IConfigMenu mMenuConfig;
    protected Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> mMenuStates;

    public PSMenuHelper(IConfigMenu menuConfig, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> menuStates) {
        mMenuConfig = menuConfig;
        mMenuStates = menuStates != null ? menuStates : new HashMap<>();
    }
}
