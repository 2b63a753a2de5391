/*
 * Exposes the pager's current page as a function that reads it anew at each call.
 */
package com.sollario.livesdk.screens.livescreen

internal class LiveScreenCurrentPage(
    private val pagerState: androidx.compose.foundation.pager.PagerState,
) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
