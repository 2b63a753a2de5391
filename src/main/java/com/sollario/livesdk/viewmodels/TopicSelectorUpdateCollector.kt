/*
 * Reloads the section list from configuration whenever a topic selector event with action
 * "UPDATED" arrives.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent

import kotlinx.coroutines.flow.FlowCollector

internal class TopicSelectorUpdateCollector(
    private val viewModel: LiveScreenViewModel
) : FlowCollector<TopicSelectorUpdateEvent> {
    override suspend fun emit(value: TopicSelectorUpdateEvent) {
        // Events with any other action have no effect.
        if (value.action == "UPDATED")
            viewModel.getSectionsFromConfig(viewModel.isTablet, true)
    }
}
