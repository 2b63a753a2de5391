/*
 * Sets every topic in a flat list to one follow state, then saves the followed list and posts an
 * update event; it is the single-list counterpart of CategoriesFollowToggle.
 */
package com.sollario.livesdk.screens.topicselector

import android.content.Context
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import com.sollario.livesdk.data.FollowingSectionData
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel

internal class TopicsFollowToggle(
    private val topics: List<FollowingSectionData>,
    private val viewModel: TopicSelectorViewModel,
    private val context: Context,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        topics.forEach { topic ->
            if (topic.following != newState) {
                viewModel.toggleFollowing(topic, context)
            }
        }
        viewModel.storeFollowedList(context)
        TopicSelectorEventBus.sendTopicSelectorUpdateEvent(TopicSelectorUpdateEvent("UPDATED"))
    }
}
