package com.sollario.livesdk.data.dao

/**
 * Represents an orphaned bookmark that has no corresponding article.
 *
 * @property articleId Original article ID from the bookmark
 * @property headline Article headline
 * @property bookmarkType Type of bookmark
 * @property timestamp When the bookmark was last updated
 */
data class OrphanedBookmark(
    val articleId: String,
    val headline: String,
    val bookmarkType: String,
    val timestamp: Long
)
