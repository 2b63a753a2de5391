/*
 * Keeps puzzle items in a local database through a DAO and refreshes them from a JSON feed,
 * carrying locally saved bookmark status over to the fresh items. The main path is
 * getPuzzlesFromUrl: it reads stored entities, maps them to models, overlays bookmark flags, then
 * fetches and parses the feed, builds new items and upserts them through storePuzzles. loadPuzzle
 * separately downloads a puzzle file into the app cache directory, or returns an existing one. The
 * entity mapper converts between PuzzleItem and PuzzlerPuzzlesEntity wherever data crosses the
 * DAO.
 */
package com.sollario.livesdk.repository

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.sollario.livesdk.data.dao.PuzzlerPuzzlesDao
import com.sollario.livesdk.data.entity.PuzzlerPuzzlesEntity
import com.sollario.livesdk.data.mapper.PuzzlerPuzzlesEntityMapper
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.data.model.PuzzlerPuzzles
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.util.XmlPuzzleParser
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Implementation for storing, fetching and working with Puzzler Puzzles data
 *
 * This uses the following sources:
 * - Puzzles - fetched from the feed url on every call
 * - Bookmark Status (Favouriting) - fetched from Database when the feed is called, and merged to ensure local storage is preserved
 *
 * The "Today's Puzzles" Category is removed from the API response.
 */
open class PuzzlerPuzzlesRepositoryImpl(
    protected open val puzzlesDao: PuzzlerPuzzlesDao,
    protected open val sollaRioApi: SollaRioApi,
    protected open val entityMapper: PuzzlerPuzzlesEntityMapper,
    protected open val feedParser: XmlPuzzleParser,
) : PuzzlerPuzzlesRepository {

    override suspend fun getPuzzles(url: String): List<Puzzle> {
        return listOf()
    }

    override suspend fun getPuzzle(puzzleId: String): PuzzleItem? {
        return getPuzzleFromStore(puzzleId)
    }

    /**
     * All items are mapped first and written in one bulk upsert; any Throwable from the DAO is
     * printed and swallowed, so callers are not told when nothing was saved.
     */
    override suspend fun storePuzzles(puzzles: List<PuzzleItem>) {
        val entitiesList = arrayListOf<PuzzlerPuzzlesEntity>()
        for (puzzle in puzzles) {
            entitiesList.add(entityMapper.mapModelToEntity(puzzle))
        }
        try {
            puzzlesDao.bulkUpsertPuzzles(entitiesList)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override suspend fun getPuzzlesFromStore(): List<PuzzlerPuzzlesEntity>? {
        return puzzlesDao.getPuzzles()
    }

    override suspend fun getPuzzleFromStore(puzzleId: String): PuzzleItem? {
        return puzzlesDao.getPuzzle(puzzleId)
    }

    /**
     * Returns null only when the DAO returns null; an empty bookmark table gives an empty list.
     */
    override suspend fun getBookmarkedPuzzles(): List<PuzzleItem>? {
        val puzzles = getBookmarkedPuzzlesFromStore() ?: return null

        val modelList = arrayListOf<PuzzleItem>()
        for (item in puzzles) {
            modelList.add (entityMapper.mapEntityToModel(item))
        }
        return modelList
    }

    override suspend fun getBookmarkedPuzzlesFromStore(): List<PuzzlerPuzzlesEntity>? {
        return puzzlesDao.getBookmarkedPuzzles()
    }

    override suspend fun updatePuzzle(puzzle: PuzzleItem) {
        puzzlesDao.upsertPuzzle(entityMapper.mapModelToEntity(puzzle))
    }

    override suspend fun getPuzzlesFromUrl(url: String): List<PuzzleItem> {
        val puzzleList = arrayListOf<PuzzleItem>()
        // Indexes the stored puzzles by puzzleid so feed items can find their saved state; with
        // duplicate ids the last entity read wins.
        val puzzleMap = hashMapOf<String, PuzzleItem>()

        //Load from db first
        getPuzzlesFromStore()?.let {
            for (entity in it) {
                val localPuzzle = entityMapper.mapEntityToModel(entity)
                if (localPuzzle != null) {
                    puzzleList.add(localPuzzle)
                    puzzleMap[localPuzzle.puzzleid] = localPuzzle
                }
            }

            //Add locally stored bookmark status for puzzles
            getBookmarkedPuzzles()?.let { favourites ->
                if (favourites.isNotEmpty()) {
                    for (item in favourites) {
                        // The overlay changes the same objects held in puzzleList, so the
                        // early-return list below carries the bookmark flags too.
                        val puzzleItem = puzzleMap[item.puzzleid] ?: continue
                        puzzleItem.bookmarkStatus = item.bookmarkStatus
                    }
                }
            }
        }

        //Check url isn't empty
        if (url.isNullOrEmpty()) { return puzzleList }
        //Validate response
        val response = sollaRioApi.getStringFromUrl(url)
        // An empty url or empty response returns the stored list as it is and writes nothing to
        // the database.
        if (TextUtils.isEmpty(response)) {
            return puzzleList
        }

        val gson = Gson()
        // The response must be a JSON array of categories, each with a type and a list of items.
        val puzzlesArray = gson.fromJson(response, Array<PuzzlerPuzzles>::class.java)
        //Convert Array to List
        val arrayList = puzzlesArray.asList()

        val puzzles = arrayListOf<PuzzleItem>()
        for (categoryPuzzles in arrayList) {
            if (categoryPuzzles.type.equals("Today's Puzzles")) { continue }
            val items = categoryPuzzles.items
            for (puzzle in items) {
                // A feed item is bookmarked only if a stored puzzle with the same id has
                // bookmarkStatus true; for example stored "p1" true gives true for feed "p1",
                // while a new "p2" gives false.
                val bookmarkStatus = puzzleMap[puzzle.puzzleid]?.bookmarkStatus == true
                val puzzleItem = PuzzleItem(categoryPuzzles.type, puzzle.puzzleid, puzzle.url, puzzle.zipname, puzzle.thumbnail, bookmarkStatus, puzzle.name)
                puzzles.add(puzzleItem)
            }
        }

        //Store puzzles
        storePuzzles(puzzles)

        return puzzles
    }

    override suspend fun loadPuzzle(puzzleUrl: String, context: Context): String? {
        var file: File? = null
        try {
            // The filename is the text after the last '/', so ".../x/abc.zip" gives "abc.zip";
            // with no '/' lastIndexOf gives -1 and the whole url is used.
            val filename = puzzleUrl.substring(puzzleUrl.lastIndexOf('/') +1, puzzleUrl.length)
            //Puzzle file to write downloaded file to
            file = File(context.cacheDir, filename)
            // An existing file with that name is returned without downloading again, and its
            // contents are not checked.
            if (file.exists()) {
                return file.path
            }

            //Convert bytearray to inputstream to output to file
            val data = sollaRioApi.loadByteArrayFromUrl(puzzleUrl) as ByteArray
            val buffer = ByteArrayInputStream(data)

            //Write inputstream to file
            val out = FileOutputStream(file)
            // use closes the stream even when a write throws, so the close inside the block only
            // repeats it.
            out.use {
                val buf = ByteArray(1024)
                var len: Int
                while (buffer.read(buf).also { len = it } != -1) {
                    out.write(buf, 0, len)
                }
                out.flush()
                out.close()
            }
            buffer.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Removes a partly written file so a later call does not return it as a cached puzzle.
            file?.delete()
            return null
        }

        return file?.path
    }
}
