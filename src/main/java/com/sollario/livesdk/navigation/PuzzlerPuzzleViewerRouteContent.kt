/*
 * Opens the puzzler viewer with the puzzleId and puzzleUrl arguments from the back stack entry.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.screens.puzzles.PuzzlerPuzzleViewerScreen

@Composable
fun AnimatedContentScope.PuzzlerPuzzleViewerRouteContent(entry: NavBackStackEntry) {
    val puzzleId = entry.arguments?.getString("puzzleId")
    val puzzleUrl = entry.arguments?.getString("puzzleUrl")
    // Without puzzleId nothing is drawn; with it, a missing puzzleUrl throws.
    puzzleId?.let { id ->
        PuzzlerPuzzleViewerScreen(puzzleId = id, puzzleUrl = puzzleUrl!!)
    }
}
