/*
 * Checks the Room database LiveSdkDatabase in two ways: a fresh in-memory instance is created at
 * the current schema version and every DAO writes and reads back its entities, and a file database
 * built by hand in the version-1 layout is opened so that Room migrates it. Both tests use one
 * builder, so the same type converters, migrations and main-thread permission apply to each. The
 * values that go through the Gson-backed Converters, such as download metadata, puzzle images,
 * categories and the config's JSON columns, are read back to show that they survive a round trip.
 */
package com.sollario.livesdk.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.google.gson.Gson
import com.sollario.livesdk.data.entity.ArticleEntity
import com.sollario.livesdk.data.entity.BookmarkEntity
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.data.entity.PodcastEntity
import com.sollario.livesdk.data.entity.PodcastEpisodeEntity
import com.sollario.livesdk.data.entity.PuzzleEntity
import com.sollario.livesdk.data.entity.PuzzleImage
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.data.entity.WebviewPuzzleEntity
import com.sollario.livesdk.data.entity.typeConverters.Converters
import com.sollario.livesdk.data.migrations.DatabaseMigrations
import com.sollario.livesdk.managers.download.DownloadType
import com.sollario.livesdk.util.GsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Robolectric provides the Android context and the SQLite implementation that Room needs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveSdkDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A null name gives an in-memory database that leaves nothing behind; a name gives a file
     * under the app's database directory, which the migration test has to pre-fill.
     */
    private fun builder(name: String?) = (if (name == null) Room.inMemoryDatabaseBuilder(context, LiveSdkDatabase::class.java)
        else Room.databaseBuilder(context, LiveSdkDatabase::class.java, name))
        .addTypeConverter(Converters(GsonParser(Gson())))
        .addMigrations(DatabaseMigrations.MIGRATION_1_2, DatabaseMigrations.MIGRATION_33_34)
        .allowMainThreadQueries()

    @Test
    fun freshDatabaseOpensAtVersion36AndEachDaoRoundTrips() = runBlocking {
        val db = builder(null).build()
        // The version read from the opened database is the schema version Room created it at.
        assertEquals(36, db.openHelper.readableDatabase.version)

        db.articleDao().upsertArticle(ArticleEntity(uniqueKey = "a1f1", articleId = "a1", articleFeedGuid = "f1", articleHeadline = "Storm"))
        // The bookmark uses the article's uniqueKey as its id, which is what allows the next
        // lookups to find the article marked as bookmarked.
        db.bookmarkDao().addBookmark(BookmarkEntity("a1f1", "ARTICLE", "{}", 5L, "Storm"))
        assertEquals("ARTICLE", db.bookmarkDao().getBookmarkViaID("a1f1")?.bookmarkType)
        assertEquals(listOf("Storm"), db.articleDao().getArticlesForFeedWithBookmarking("f1").map { it.articleHeadline })
        db.bookmarkDao().removeBookmarkViaID("a1f1")
        assertTrue(db.bookmarkDao().getAllBookmarks().isEmpty())

        // The first DownloadType constant is used so that the test does not depend on any
        // particular member; the metadata map is stored through the converters.
        db.downloadDao().addDownload(DownloadEntity(uri = "file:///a.pdf", status = 2, downloadType = DownloadType.values().first(), metadata = hashMapOf("k" to "v")))
        val download = db.downloadDao().getAllDownloads().single()
        assertEquals(DownloadType.values().first(), download.downloadType)
        assertEquals("v", download.metadata?.get("k"))
        db.downloadDao().delete(download)
        assertTrue(db.downloadDao().getAllDownloads().isEmpty())

        // upsertPodcast returns the new row id, and the episode refers to its podcast by that id.
        val podcastId = db.podcastDao().upsertPodcast(PodcastEntity(name = "Daily", feed = "https://x/feed.xml", guid = "g"))
        db.podcastDao().bulkUpsertPodcastEpisodes(listOf(PodcastEpisodeEntity(podcastId = podcastId, title = "One", enclosure = "https://x/1.mp3")))
        // getPodcastWithEpisodes returns a list, and single() asserts that there is exactly one
        // podcast with this id.
        val withEpisodes = db.podcastDao().getPodcastWithEpisodes(podcastId)!!.single()
        assertEquals("Daily", withEpisodes.podcast.name)
        assertEquals(listOf("One"), withEpisodes.episodes.map { it.title })

        // The images and categories lists are stored through the converters, and bookmarkStatus
        // true places this puzzle in the bookmarked query below.
        db.puzzlesDao().bulkUpsertPuzzles(listOf(PuzzleEntity(key = "p1", name = "Cross", images = listOf(PuzzleImage(url = "i.png")), categories = listOf("word"), bookmarkStatus = true)))
        val puzzle = db.puzzlesDao().getPuzzle("p1")
        assertEquals("i.png", puzzle?.images?.single()?.url)
        assertEquals(listOf("word"), puzzle?.categories)
        assertEquals(1, db.puzzlesDao().getBookmarkedPuzzles().size)

        db.receiptDao().insertReceipt(ReceiptEntity("r1", "o", "pkg", "sku", 1L, 0, "tok", "acc", 1, true, false))
        assertEquals("tok", db.receiptDao().getReceipt("r1")?.purchaseToken)
        // Looking up a receipt id that was never inserted gives null instead of throwing.
        assertNull(db.receiptDao().getReceipt("none"))

        db.webviewPuzzleDao().upsertWebviewPuzzleEntity(WebviewPuzzleEntity("Sudoku", "https://p/s", "t.png", true, "2026-12-17"))
        db.webviewPuzzleDao().upsertWebviewPuzzleEntity(WebviewPuzzleEntity("Cross", "https://p/c", "t.png", false, "2026-12-17"))
        // Only the puzzle saved with the bookmark flag set to true is returned.
        assertEquals(listOf("Sudoku"), db.webviewPuzzleDao().getBookmarkedPuzzles().map { it.name })
        db.close()
    }

    @Test
    fun versionOneDatabaseMigratesToTheCurrentSchema() = runBlocking {
        val name = "migrated.db"
        // Deletes any file left from an earlier run, so the hand-made version-1 schema is always
        // created from nothing.
        context.deleteDatabase(name)
        // Twenty-two config columns: the first, app, holds JSON, and the other twenty-one are
        // filled with the text null in the insert below.
        val columns = listOf("app", "settings", "subscriptions", "puzzles", "replica", "footer", "tabs", "archive", "language",
            "media", "video", "advertising", "menu", "sections", "tabspwa", "podcasts", "fonts", "editionrules", "masthead",
            "header", "kiosk", "apprating")
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).use { old ->
            old.execSQL("CREATE TABLE `appConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, ${columns.joinToString { "`$it` TEXT" }})")
            // Version 1 wrote every column through the converters, so an absent part is the text "null".
            old.execSQL("INSERT INTO `appConfig` (${columns.joinToString { "`$it`" }}) VALUES (${columns.joinToString { "?" }})",
                (listOf("{\"guid\":\"g1\"}") + List(columns.size - 1) { "null" }).toTypedArray<Any>())
            // Setting the SQLite user version to 1 makes Room treat the file as a version-1
            // database and migrate it when it is opened.
            old.version = 1
        }
        val db = builder(name).build()
        // The guid from the app column's JSON has to survive the migration and be decoded by the
        // converters.
        assertEquals("g1", db.appConfigDao().getAppConfig().single().app?.guid)
        // The articles table has no counterpart in the version-1 file, so writing to it and
        // finding the row shows that the migrated schema contains it.
        db.articleDao().upsertArticle(ArticleEntity(uniqueKey = "u", articleId = "a", articleFeedGuid = "f", articleHeadline = "H"))
        assertEquals("H", db.articleDao().findArticleByHeadline("H")?.articleHeadline)
        assertEquals(36, db.openHelper.readableDatabase.version)
        db.close()
    }
}
