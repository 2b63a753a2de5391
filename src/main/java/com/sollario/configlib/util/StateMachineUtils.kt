package com.sollario.configlib.util

import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.utilities.ColourUtils

/**
 * Builds the states of configured items.
 */
open class StateMachineUtils {

    /**
     * Makes the item's DEFAULT state from its own text, icon, colours and action, stores it as
     * the item's DEFAULT state and makes DEFAULT current when no state is.
     */
    open fun makeDefaultState(item: ToolbarItem, itemPadding: Padding?, position: Int): PSConfigItemState {
        val state = PSConfigItemState()
        state.label = item.text
        state.url = item.iconUrl
        state.value = item.value
        state.textColor = ColourUtils.convertRgbToColour(item.color)
        state.tintColor = ColourUtils.convertRgbToColour(item.tintColor)
        state.backgroundColor = ColourUtils.convertRgbToColour(item.backgroundColor)
        state.action = PSConfigAction().apply { name = item.action }
        val states = item.itemStates ?: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>().also { item.itemStates = it }
        states[PSConfigItemState.ITEM_STATE.DEFAULT] = state
        if (item.getCurrentState() == null) {
            item.setCurrentState(PSConfigItemState.ITEM_STATE.DEFAULT)
        }
        return state
    }
}
