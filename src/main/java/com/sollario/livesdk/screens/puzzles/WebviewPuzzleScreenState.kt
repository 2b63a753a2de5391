/*
 * Holds an optional feed GUID, loading flag, error text and an observable snapshot list of
 * PuzzleDetails.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.livesdk.data.model.PuzzleDetails

data class WebviewPuzzleScreenState(
    val feedGuid: String? = null,
    val isLoading: Boolean = false,
    val error : String = "",
    val puzzles: SnapshotStateList<PuzzleDetails>  = mutableStateListOf(),
    val noResultsFound: Boolean = puzzles.isEmpty()
)
