/*
 * Clears the date filter: first marks it as not applied, then reports two empty strings as start
 * and end dates to onDateSelected.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState

private class ClearDateFilterAction(
    private val onDateSelected: (String, String) -> Unit,
    private val isDateFilterApplied: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isDateFilterApplied.value = false
        onDateSelected("", "")
    }
}
