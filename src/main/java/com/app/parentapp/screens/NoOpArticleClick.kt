/*
 * Supplies an article-click callback that does nothing, for places that require one.
 */
package com.app.parentapp.screens

import com.sollario.livesdk.data.model.ArticleCardData

private object NoOpArticleClick : (ArticleCardData) -> Unit {
    override fun invoke(it: ArticleCardData) {
        // Intentionally empty.
    }
}
