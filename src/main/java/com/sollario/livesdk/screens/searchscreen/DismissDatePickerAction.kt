package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState

/**
 * Action invoked when the user dismisses the date picker dialog.
 *
 * Simply hides the date picker without applying any changes.
 */
private class DismissDatePickerAction(
    private val showDatePicker: MutableState<Boolean>
) : () -> Unit {

    /**
     * Only hides the picker; selected dates and filter state are left as they were.
     */
    override fun invoke() {
        showDatePicker.value = false
    }
}
