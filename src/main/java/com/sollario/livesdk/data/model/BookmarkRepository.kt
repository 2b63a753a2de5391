/*
 * Declares bookmark storage: suspend calls change or clear bookmarks, while LiveData streams the
 * stored BookmarkEntity rows.
 */
package com.sollario.livesdk.data.model

import androidx.lifecycle.LiveData
import com.sollario.livesdk.data.entity.BookmarkEntity

// Interface for the BookmarkRepository
interface BookmarkRepository {

    /**
     * cardJson and headline default to empty strings.
     */
    suspend fun changeBookmarkStatusOfArticle(articleId: String, bookmarkType: String, cardJson: String = "",headline: String = "")

    fun getLiveAllBookmarks(): LiveData<List<BookmarkEntity>>

    suspend fun removeAllBookmarks()

}
