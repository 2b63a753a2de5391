/*
 * Holds the display and sharing data for one article card and derives identifiers and share
 * payloads from it. getUniqueId and getFeedUniqueId compute IDs from the current field values when
 * called, and toArticleShare fulfils the Shareable contract by packing selected fields into an
 * ArticleShare.
 */
package com.sollario.livesdk.data.model

import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.util.ArticleShare
import java.net.URLEncoder

data class ArticleCardData(
    var articleId: String,
    var bookmarkType: String,
    var articleFeedGuid: String,
    var articleHeadline: String,
    var shareLink: String,
    var sectionName: String,
    var imageURL: String?,
    var publishedDate: String?,
    var audio: String?,
    var textDescription: String?,
    var description: String?,
    var isBookmarked: Boolean = false,
    var audioLength: Float? = 0.0f,
    var artist: String = "",
    var videoId: String? = "",
    var videoURL: String? = "",
    var cardInfo: CardInfo?,
    var itemIndex: Int? = 0,
    var entitlements: List<String>? = emptyList(),
    var byline: String? = "",
    var author: String? = "",
    var authorImage: String? = "",
    var showAuthorPicture: Boolean = false,
    val showAuthorName: Boolean = false,
    val showReadMore: Boolean = true,
    val category: String? = "",
    val contentAccessLevel: String? = "",
    val webUrl: String = "",
    var headlineStyle: String? = "",
    var sectionNameStyle: String? = "",
    var authorsNameStyle: String? = "",
    var storySnippetStyle: String? = "",
    var region: String? = "",
    var memberPlus: String? = "0",
    var buzzword: String? = "",
    var contentType: String? = "",
    var dataItem: DataItem? = null,
    var summary: String? = null,
    var commentCount: Int = 0
) : Shareable {
    /**
     * URL-encoded share link, falling back to the section's feed guid when the share link is blank.
     */
    fun getUniqueId(): String {
        // A share link of "a b/c" encodes to "a+b%2Fc". A blank share link with no feed guid
        // encodes an empty string.
        return URLEncoder.encode(if (this.shareLink.isNotBlank()) this.shareLink else if (!this.cardInfo?.section?.feedGuid?.toString().isNullOrBlank()) this.cardInfo?.section?.feedGuid?.toString() ?: "" else "", "UTF-8")
    }

    /**
     * Article id with the feed guid removed from it.
     */
    fun getFeedUniqueId(): String {
        // replace removes every occurrence of the guid, not just a leading one, so "g1g" with guid
        // "g" becomes "1".
        return this.articleId.replace(this.articleFeedGuid, "")
    }


    override fun toArticleShare(): ArticleShare {
        // isEmpty, unlike isNotBlank above, keeps a whitespace-only share link. A null videoURL
        // yields "".
        val newUrl = if (this.shareLink.isEmpty()) videoURL ?: "" else shareLink
        // Entitlements use List.toString, so ["a","b"] becomes "[a, b]". Null optional fields
        // become "", and the last argument is always "false".
        return ArticleShare(this.articleHeadline, newUrl, this.sectionName, this.articleId, this.entitlements?.toString() ?: "", this.byline ?: "", this.publishedDate ?: "", "false")
    }
}
