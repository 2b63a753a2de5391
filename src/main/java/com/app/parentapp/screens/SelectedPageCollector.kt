/*
 * Collects an integer flow into the shared selected-index state, overwriting it with each emitted
 * value.
 */
package com.app.parentapp.screens

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

private class SelectedPageCollector(
    private val selected: MutableIntState,
) : FlowCollector<@ParameterName(name = "value") Int> {
    override suspend fun emit(value: Int) {
        selected.intValue = value
    }
}
