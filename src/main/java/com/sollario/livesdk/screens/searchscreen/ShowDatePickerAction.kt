/*
 * Callback that sets the shared showDatePicker flag to true; it never sets the flag back to false.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState

private class ShowDatePickerAction(
    private val showDatePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDatePicker.value = true
    }
}
