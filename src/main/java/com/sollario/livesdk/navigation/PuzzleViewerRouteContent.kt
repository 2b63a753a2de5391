/*
 * Opens the puzzle viewer for the puzzleId argument of the back stack entry.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.screens.puzzles.PuzzleViewerScreen

@Composable
fun AnimatedContentScope.PuzzleViewerRouteContent(entry: NavBackStackEntry) {
    val puzzleId = entry.arguments?.getString("puzzleId")
    // If puzzleId is missing, this route draws nothing.
    puzzleId?.let { id ->
        PuzzleViewerScreen(puzzleId = id)
    }
}
