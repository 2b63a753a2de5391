package com.sollario.timessdk.ui.fragment.reader.bookmark

import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.timessdk.SdkManagerInstance

/**
 * The bookmarks reader of the bookmarked edition reader: the bookmarked pages stay in the pager
 * when their bookmark is removed while reading, and the edition is that of the page on screen.
 */
open class EditionBookmarksReader : BookmarkReader() {
    override var removeBookmarkedWhileReading = false

    /** The downloaded edition of the page on screen, or null. */
    open fun getCurrentEdition(): PageCollection? {
        val editionGuid = mCurrentPage?.editionGuid ?: return null
        val manager = SdkManagerInstance.getInstance()?.publishedEditionsManager ?: return null
        return manager.getPublishedEditions(null, editionGuid)?.flattenedList
            ?.firstNotNullOfOrNull { manager.isEditionDownloaded(it.publishedGUID) }
    }
}
