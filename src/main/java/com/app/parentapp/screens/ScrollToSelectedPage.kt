/*
 * Jumps the pager without animation to the page index held in selectedPage, suspending until the
 * jump is done.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

internal suspend fun scrollToSelectedPage(
	pagerState: PagerState,
	selectedPage: MutableIntState,
) {
	pagerState.scrollToPage(selectedPage.intValue)
}
