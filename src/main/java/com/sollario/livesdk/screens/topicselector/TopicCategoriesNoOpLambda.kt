/*
 * A list callback that accepts categories and does nothing with them.
 */
package com.sollario.livesdk.screens.topicselector

import com.sollario.livesdk.data.TopicCategory

internal class TopicCategoriesNoOpLambda : (List<TopicCategory>) -> Unit {
    override fun invoke(categories: List<TopicCategory>) {
    }
}
