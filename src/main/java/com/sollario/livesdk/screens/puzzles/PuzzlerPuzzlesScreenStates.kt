/*
 * Holds a screen's loading flag, error text, a Compose snapshot list of PuzzleItem, a plain list,
 * one optional item and a refresh flag, with equality narrowed to instance identity so every copy
 * counts as a new state.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.data.model.PuzzleItem

data class PuzzlerPuzzlesScreenStates(
    var isLoading: Boolean = false,
    val puzzles: SnapshotStateList<PuzzleItem> = mutableStateListOf(),
    var error : String = "",
    val puzzlerPuzzles: List<PuzzleItem> = emptyList(),
    val puzzlerPuzzle: PuzzleItem? = null,
    val refreshData: Boolean = false
) {
    // A state is only equal to itself; a differing refreshData flag rules out equality first.
    override fun equals(other: Any?): Boolean {
        if (refreshData != (other as PuzzlerPuzzlesScreenStates).refreshData) return false
        return this === other
    }

    override fun hashCode(): Int {
        // Equal states are one instance, so hashing on both lists stays consistent, though the
        // hash moves whenever the snapshot list's contents change.
        return puzzles.hashCode() * 31 + puzzlerPuzzles.hashCode()
    }
}
