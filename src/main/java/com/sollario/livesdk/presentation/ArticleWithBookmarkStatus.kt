/*
 * Mutable article record with optional image, date and audio fields; the bookmark flag defaults to
 * false.
 */
package com.sollario.livesdk.presentation

data class ArticleWithBookmarkStatus(
    var articleId: String,
    var articleFeedGuid: String,
    var articleHeadline: String,
    var imageURL: String?,
    var publishedDate: String?,
    var audio: String?,
    var bookmarkStatus: Boolean = false
)
