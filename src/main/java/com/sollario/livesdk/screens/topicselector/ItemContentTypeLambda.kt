package com.sollario.livesdk.screens.topicselector

import com.sollario.livesdk.data.TopicCategory

internal class ItemContentTypeLambda(
    private val items: List<TopicCategory>,
) : (Int) -> Any? {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Throws for an out-of-range index, as ItemKeyLambda does.
        items[index]
        return null
    }
}
