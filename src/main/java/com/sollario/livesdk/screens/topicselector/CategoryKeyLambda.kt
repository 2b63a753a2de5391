/*
 * Keys a category by its name alone; the index is ignored.
 */
package com.sollario.livesdk.screens.topicselector

import com.sollario.livesdk.data.TopicCategory

internal class CategoryKeyLambda : (Int, TopicCategory) -> Any {
    override fun invoke(index: Int, category: TopicCategory): Any = category.name
}
