/*
 * Contract for parsing a feed string into puzzles, given existing puzzles keyed by string.
 */
package com.sollario.livesdk.util

import com.sollario.livesdk.data.model.Puzzle

interface XmlPuzzleParser {
    fun parseFeed(rssXml: String, existingPuzzles: HashMap<String, Puzzle>): List<Puzzle>
}
