/*
 * Turns an (index, category) key function into an index-only one by fetching items[index].
 */
package com.sollario.livesdk.screens.topicselector

import com.sollario.livesdk.data.TopicCategory

internal class ItemKeyLambda(
    private val key: (Int, TopicCategory) -> Any,
    private val items: List<TopicCategory>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
