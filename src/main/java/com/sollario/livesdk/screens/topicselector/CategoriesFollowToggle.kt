/*
 * Sets every topic in the given categories to one follow state, then saves the followed list and
 * posts an update event on the shared topic selector bus.
 */
package com.sollario.livesdk.screens.topicselector

import android.content.Context
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import com.sollario.livesdk.data.TopicCategory
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel

internal class CategoriesFollowToggle(
    private val categoriesToShow: List<TopicCategory>,
    private val viewModel: TopicSelectorViewModel,
    private val context: Context,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        categoriesToShow.forEach { category ->
            category.topics.forEach { topic ->
                if (topic.following != newState) {
                    viewModel.toggleFollowing(topic, context)
                }
            }
        }
        viewModel.storeFollowedList(context)
        TopicSelectorEventBus.sendTopicSelectorUpdateEvent(TopicSelectorUpdateEvent("UPDATED"))
    }
}
