/*
 * Holds one article's headline, media, author, access and bookmark fields as a data class, so
 * equality, hashing and copy() cover every constructor property.
 */
package com.sollario.livesdk.data.model

import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.article.VideoItem

/**
 * Every parameter has a default, so Article() builds an empty record; nullable strings default to
 * "" rather than null, so readers must handle both.
 */
data class Article (
    var articleId: String = "",
    var articleFeedGuid: String = "",
    var articleHeadline: String = "",
    var imageURL: String? = "",
    var publishedDate: String? = "",
    var audio: String? = "",
    val author: String? = "",
    val authorImage: String? = "",
    val videos: List<VideoItem>? = null,
    val entitlements: List<String>? = emptyList(),
    val cardInfo: CardInfo? = null,
    val shareLink: String? = "",
    val contentAccessLevel: String? = "",
    val textDescription: String? = "",
    val description: String? = "",
    var bookmarkStatus: Boolean = false,
    var images: List<ImagesItem>? = emptyList(),
    var isBookmarked: Boolean = false,
    var audioLength : Float? = 0f,
    var artist: String = ""
)
