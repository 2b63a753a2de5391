/*
 * Handles the switch for a single topic. In NORMAL mode it toggles that topic, saves the followed
 * list and posts an update event; in any other mode it does nothing.
 */
package com.sollario.livesdk.screens.topicselector

import android.content.Context
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import com.sollario.livesdk.data.FollowingSectionData
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel

internal class TopicFollowToggle(
    private val mode: TopicSelectorMode,
    private val viewModel: TopicSelectorViewModel,
    private val topic: FollowingSectionData,
    private val context: Context,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        if (mode == TopicSelectorMode.NORMAL) {
            // newState is not read; toggleFollowing receives only the topic.
            viewModel.toggleFollowing(topic, context)
            viewModel.storeFollowedList(context)
            TopicSelectorEventBus.sendTopicSelectorUpdateEvent(TopicSelectorUpdateEvent("UPDATED"))
        }
    }
}
