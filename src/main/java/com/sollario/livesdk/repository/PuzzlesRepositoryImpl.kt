/*
 * Provides puzzle access over a local DAO, a remote RSS feed and an XML parser, with the mapper
 * converting between stored entities and models. Most reads go straight to the DAO. getPuzzles
 * merges the stored puzzles with their bookmark status. When given a URL, it then fetches and
 * parses the feed and writes the parsed result back through storePuzzles.
 */
package com.sollario.livesdk.repository

import android.text.TextUtils
import com.sollario.livesdk.data.dao.PuzzlesDao
import com.sollario.livesdk.data.entity.PuzzleEntity
import com.sollario.livesdk.data.mapper.PuzzlesEntityMapper
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.util.XmlPuzzleParser

open class PuzzlesRepositoryImpl(protected val puzzlesDao: PuzzlesDao, protected val sollaRioApi: SollaRioApi, protected val entityMapper: PuzzlesEntityMapper, protected val feedParser: XmlPuzzleParser) : PuzzlesRepository {

    override suspend fun getPuzzle(puzzleId: String): Puzzle? {
        return getPuzzleFromStore(puzzleId)
    }

    override suspend fun getBookmarkedPuzzles() : List<Puzzle>? {
        // Stays null when the DAO returns null, so callers can tell a missing result from an empty
        // list.
        var puzzles : ArrayList<Puzzle>? = null
        getBookmarkedPuzzlesFromStore()?.let { puzzleEntities ->
            puzzles = arrayListOf()
            puzzleEntities.forEach {
                puzzles!!.add(entityMapper.mapEntityToModel(it))
            }
        }
        return puzzles
    }

    override suspend fun getBookmarkedPuzzlesFromStore(): List<PuzzleEntity>? {
        return puzzlesDao.getBookmarkedPuzzles()
    }

    override suspend fun getPuzzles(url: String): List<Puzzle>? {

        var bookMarkedPuzzles : List<Puzzle>? = null
        var storedPuzzles : HashMap<String, Puzzle>? = null
        var puzzles : ArrayList<Puzzle>? = null
        // Stored puzzles go into both the list and a map keyed by puzzle.key, and both hold the
        // same objects, so the bookmark update below also changes the list entries.
        getPuzzlesFromStore()?.let { puzzleEntities ->
            puzzles = arrayListOf()
            storedPuzzles = HashMap()
            puzzleEntities.forEach { puzzleEntity ->
                entityMapper.mapEntityToModel(puzzleEntity)?.let { puzzle ->
                    storedPuzzles!![puzzle.key] = puzzle
                    puzzles!!.add(puzzle)
                }
            }
            // Reads the bookmarked rows again and copies each one's bookmarkStatus onto the stored
            // puzzle with the same key; bookmarked keys not in the store are skipped.
            bookMarkedPuzzles = getBookmarkedPuzzles()
            if(bookMarkedPuzzles != null && bookMarkedPuzzles!!.isNotEmpty()){
                bookMarkedPuzzles!!.forEach {
                    if(storedPuzzles!!.containsKey(it.key)){
                        storedPuzzles!![it.key]?.let { storedPuzzle ->
                            storedPuzzle.bookmarkStatus = it.bookmarkStatus
                        }
                    }
                }
            }
        }



        if(url.isEmpty()){
            // If we have no url, return puzzles
            return puzzles
        }

        val xml = sollaRioApi.getRssFeed(url)
        if (!TextUtils.isEmpty(xml)) {
            // Parse xml
            val puzzles = xml?.let {
                // The stored-puzzle map, or an empty map when the store returned null, is handed
                // to the parser.
                feedParser.parseFeed(it, storedPuzzles ?: HashMap())
            }
            if(puzzles != null){
                storePuzzles(puzzles)
                return puzzles
            }

        }

        // Returns the stored list built above, because the inner puzzles value shadows it only
        // inside the if block; this covers an empty feed and a null parse result.
        return puzzles
    }

    override suspend fun storePuzzles(puzzles: List<Puzzle>) {
        val puzzleEntities: MutableList<PuzzleEntity> = arrayListOf()

        puzzles.forEach {
            puzzleEntities.add(entityMapper.mapModelToEntity(it))
        }

        try{
            puzzlesDao.bulkUpsertPuzzles(puzzleEntities)
        } catch (ex: Throwable){
            ex.printStackTrace()
        }

    }

    override suspend fun getPuzzlesFromStore() : List<PuzzleEntity>? {
        return puzzlesDao.getPuzzles()
    }

    override suspend fun getPuzzleFromStore(puzzleId: String): Puzzle? {
        return puzzlesDao.getPuzzle(puzzleId)
    }

    override suspend fun updatePuzzle(puzzle: Puzzle) {
        puzzlesDao.upsertPuzzle(
            entityMapper.mapModelToEntity(puzzle)
        )
    }
}
