/*
 * Exposes the local Room database as an abstract class with nine DAO getters, covering articles,
 * three puzzle stores, bookmarks, downloads, podcasts, receipts and app config. Room supplies the
 * concrete subclass and getter bodies.
 */
package com.sollario.livesdk.data

import androidx.room.RoomDatabase

import com.sollario.livesdk.data.dao.AppConfigDao
import com.sollario.livesdk.data.dao.ArticleDao
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.data.dao.DownloadsDao
import com.sollario.livesdk.data.dao.PodcastDao
import com.sollario.livesdk.data.dao.PuzzlerPuzzlesDao
import com.sollario.livesdk.data.dao.PuzzlesDao
import com.sollario.livesdk.data.dao.ReceiptDao
import com.sollario.livesdk.data.dao.WebviewPuzzleDao

/**
 * Database for storing local articles, bookmarks, downloads, podcasts, puzzles, receipts and app config
 */
abstract class LiveSdkDatabase : RoomDatabase() {
    /**
     * Each getter returns a DAO tied to this database instance, so its queries share that
     * database's connection and transactions.
     */
    abstract fun articleDao(): ArticleDao
    abstract fun puzzlerPuzzlesDao(): PuzzlerPuzzlesDao
    abstract fun puzzlesDao(): PuzzlesDao
    abstract fun webviewPuzzleDao(): WebviewPuzzleDao
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun downloadDao(): DownloadsDao
    abstract fun podcastDao(): PodcastDao
    abstract fun receiptDao(): ReceiptDao
    abstract fun appConfigDao(): AppConfigDao
}
