package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState

/**
 * A toolbar or menu item of the reader config. Its look and action come from its states: one for
 * each ITEM_STATE that the config gives (itemStates), and custom states by name (customStates).
 * The state in force is the current custom state when one is set, else the current ITEM_STATE's.
 */
open class ToolbarItem(
    val action: String? = null,
    val color: String? = null,
    val font: Font? = null,
    val text: String? = null,
    val availablePhone: Boolean? = null,
    val size: Size? = null,
    val hideOn: List<String>? = null,
    val tintColor: String? = null,
    val items: List<ToolbarItem>? = null,
    val value: String? = null,
    val iconUrl: String? = null,
    val isButton: Boolean? = null,
    val padding: Padding? = null,
    val subText: String? = null,
    val backgroundColor: String? = null,
    val overflow: Boolean? = null,
) : IConfigItem {

    var type: String? = null
    var itemType: String? = null
    var guid: String? = null
    var itemStates: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>? = null
    var customStates: HashMap<String, PSConfigItemState>? = null

    val states: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState>?
        get() = itemStates

    private var mCurrentState: PSConfigItemState.ITEM_STATE? = null
    private var mCurrentCustomState: String? = null

    override fun getCurrentState(): PSConfigItemState.ITEM_STATE? = mCurrentState

    /**
     * Also leaves any custom state.
     */
    override fun setCurrentState(state: PSConfigItemState.ITEM_STATE?) {
        mCurrentState = state
        mCurrentCustomState = null
    }

    fun setCurrentCustomState(name: String?) {
        mCurrentCustomState = name
    }

    fun getState(state: PSConfigItemState.ITEM_STATE): PSConfigItemState? = itemStates?.get(state)

    fun setCustomState(name: String, state: PSConfigItemState) {
        val states = customStates ?: HashMap<String, PSConfigItemState>().also { customStates = it }
        states[name] = state
    }

    fun getCurrentItemState(): PSConfigItemState? =
        mCurrentCustomState?.let { customStates?.get(it) } ?: mCurrentState?.let { itemStates?.get(it) }

    @get:JvmName("currentItemStateValue")
    val currentItemState: PSConfigItemState?
        get() = getCurrentItemState()

    override fun getCurrentConfigItemState(): PSConfigItemState? = getCurrentItemState()
}
