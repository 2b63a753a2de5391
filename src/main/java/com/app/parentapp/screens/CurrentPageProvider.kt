/*
 * Wraps a PagerState as a function that returns the pager's current page index.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.pager.PagerState

internal class CurrentPageProvider(
	private val pagerState: PagerState
) : () -> Int {
	override fun invoke(): Int {
		return pagerState.currentPage
	}
}
