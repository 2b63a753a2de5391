/*
 * Renders one pager page by wrapping the page body in a full-size column with horizontal padding.
 * It passes the view model, pager state, snackbar host and navigation callback through to Page
 * unchanged.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

@Composable
internal fun PagerScope.PagerPageContent(
    page: Int,
    paddingValue: Dp,
    viewModel: LiveScreenViewModel,
    pagerState: PagerState,
    snackbarHostState: SnackbarHostState,
    navigateToScreen: (String) -> Unit
) {
    // key(page) gives each page index its own composition identity, so state remembered inside
    // Page stays tied to that page number.
    key(page) {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = paddingValue)
        ) {
            Page(page, viewModel, pagerState, snackbarHostState, navigateToScreen)
        }
    }
}
