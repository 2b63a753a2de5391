/*
 * Toggles bookmarks through a BookmarkDao and announces each successful change on ActionEventBus.
 * A toggle looks up the article's bookmark row, then deletes it if found or inserts a new one
 * otherwise, so the same call both adds and removes. Both the lookup and the write run in the
 * block passed to BookmarkOperationManager.executeBookmarkOperation for that article id.
 */
package com.sollario.livesdk.repository

import android.util.Log
import androidx.lifecycle.LiveData
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.data.entity.BookmarkEntity
import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.util.BookmarkOperationManager

class BookmarkRepositoryImpl(
    private val bookmarkDao: BookmarkDao
) : BookmarkRepository {

    override suspend fun changeBookmarkStatusOfArticle(articleId: String, bookmarkType: String, cardJson: String, headline: String) {
        BookmarkOperationManager.executeBookmarkOperation(articleId) {
            var addbookmark = true
            // Any existing row means removal, whatever its bookmarkType. bookmarkType, cardJson
            // and headline are used only when adding.
            val bookmarkStatus = bookmarkDao.getBookmarkViaID(articleId)
            if (bookmarkStatus != null) {
                addbookmark = false
            }

            var databaseOperationSuccess = true
            // Only the insert or delete is guarded: its exception is printed and swallowed, while
            // an exception from the lookup above leaves the block.
            try {
                if (addbookmark) {
                    val bookmarkEntity = BookmarkEntity(
                        articleId = articleId,
                        bookmarkType = bookmarkType,
                        cardJson = cardJson,
                        timestamp = System.currentTimeMillis(),
                    headline = headline
                    )
                    bookmarkDao.addBookmark(bookmarkEntity)
                } else {
                    bookmarkDao.removeBookmarkViaID(articleId)
                }
            } catch (ex: Exception) {
                databaseOperationSuccess = false
                ex.printStackTrace()
            }

            // Only send ActionEventBus notification if database operation succeeded
            if (databaseOperationSuccess) {
                Log.d("BookmarkRepositoryImpl", "Sending BOOKMARK_UPDATED event: articleId=$articleId, addBookmark=$addbookmark")
                // In the payload, addbookmark true means the article was just bookmarked and false
                // means it was unbookmarked.
                ActionEventBus.sendActionEvent(
                    ActionEvent(
                        "BOOKMARK_UPDATED", hashMapOf(
                            "articleId" to articleId,
                            "addbookmark" to addbookmark,
                        )
                    )
                )
            } else {
                Log.d("BookmarkRepositoryImpl", "Database operation failed for articleId=$articleId, not sending ActionEventBus event")
            }
        }
    }
     override suspend fun removeAllBookmarks(){
         bookmarkDao.removeAllBookmarks()
     }

    /**
     * Not suspending: the DAO's LiveData is returned as is and delivers bookmark lists to its
     * observers.
     */
    override fun getLiveAllBookmarks(): LiveData<List<BookmarkEntity>> {
        return bookmarkDao.getLiveAllBookmarks()
    }
}
