/*
 * Hands the cards with updated comment counts for one feed to the view model's page cache update.
 */
package com.sollario.livesdk.viewmodels

internal fun LiveScreenViewModel.applyCommentCountUpdate(
    feedGuid: String,
    updatedCardsToRender: List<CardsToRender>
) {
    updatePageCache(feedGuid, updatedCardsToRender)
}
