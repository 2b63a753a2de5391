/*
 * Holds a screen's loading flag, error text, an observable snapshot list of Puzzle and one
 * optional Puzzle; the var fields change in place.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.data.model.Puzzle

data class PuzzlesScreenState(
    var isLoading: Boolean = false,
    val puzzles: SnapshotStateList<Puzzle> = mutableStateListOf(),
    var error : String = "",
    var puzzle: Puzzle? = null
)
