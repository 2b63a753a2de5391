/*
 * Supplies the pager's current page on demand and reads it again on each call.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.pager.PagerState

private class SelectedPageProvider(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
