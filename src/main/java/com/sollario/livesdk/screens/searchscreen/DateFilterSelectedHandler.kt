package com.sollario.livesdk.screens.searchscreen

import androidx.compose.runtime.MutableState

/**
 * Handler invoked when the user selects a date range filter.
 *
 * Marks the date filter as applied and forwards the selected
 * start and end dates to the provided callback.
 */
private class DateFilterSelectedHandler(
    private val onDateSelected: (String, String) -> Unit,
    private val isDateFilterApplied: MutableState<Boolean>
) : (String, String) -> Unit {

    override fun invoke(
        startDate: String,
        endDate: String
    ) {
        // The flag is set before the callback runs, so the callback already sees the filter as
        // applied.
        isDateFilterApplied.value = true
        onDateSelected(startDate, endDate)
    }
}
