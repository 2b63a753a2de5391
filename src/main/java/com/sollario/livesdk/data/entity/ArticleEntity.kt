/*
 * Holds one article's identifiers, headline, media, author details, access and bookmark state as a
 * single record; only uniqueKey must be given, and the other fields fall back to defaults.
 */
package com.sollario.livesdk.data.entity

import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.article.VideoItem
import com.sollario.livesdk.data.model.CardInfo

/**
 * Equality, hashCode and copy cover every constructor field, including the var ones, so changing
 * bookmarkStatus or itemIndex changes equality. Missing text appears as null in some fields and as
 * an empty string in others.
 */
data class ArticleEntity(
    var uniqueKey: String,
    var articleId: String? = null,
    var articleFeedGuid: String? = null,
    var articleHeadline: String? = null,
    var imageURL: String? = null,
    var publishedDate: String? = null,
    var audio: String? = null,
    var audioLength: Float? = null,
    var author: String? = null,
    val byline: String? = "",
    var itemIndex: Int? = null,
    val videos: List<VideoItem>? = null,
    val entitlements: List<String>? = null,
    val shareLink: String? = null,
    val contentAccessLevel : String?= null,
    val textDescription :String?= null,
    val description : String? =null,
    var bookmarkStatus : Boolean = false,
    var images: List<ImagesItem>? = null,
    val cardInfo : CardInfo? = null,
    var category : String?= null ,
    var bookmarkType : String = "",
    val authorImage: String? = null,
    val twitterHandle: String? = "",
    val authorEmail: String? = "",
    val label: String? = "",
    val subheadline :String? = "",
    var isLoadArticleUrl : Boolean = false,
    var region: String? ="",
    var memberPlus :String? = "0",
    var buzzword : String? = "",
    var contentType: String? = "",
    var summary : String? = ""
)
