/*
 * Shows bookmarked videos by passing navigation, snackbar state and coroutine scope to
 * BookmarkArticlesList with the "videos" label.
 */
package com.sollario.livesdk.screens.mycontent.components.subscreens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

@Composable
fun BookmarkedVideosPage(navController: NavHostController, snackbarHostState: SnackbarHostState, coroutineScope: CoroutineScope) {
    BookmarkArticlesList(navController, snackbarHostState, "videos", coroutineScope)
}
