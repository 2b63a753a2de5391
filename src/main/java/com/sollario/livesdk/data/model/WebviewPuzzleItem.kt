/*
 * Pairs a date string with the list of puzzles under it.
 */
package com.sollario.livesdk.data.model

data class WebviewPuzzleItem(val date: String, val puzzles: List<PuzzleDetails>)
