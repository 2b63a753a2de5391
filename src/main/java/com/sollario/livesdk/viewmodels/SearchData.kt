/*
 * Holds one search result as Gson reads it from JSON and implements Shareable so it can become an
 * ArticleShare. The helper methods derive values by fallback. getUniqueId prefers the share link,
 * then the card section's feed guid. getFeedUniqueId starts from uniqueID and falls back to
 * getUniqueId. getImageURL prefers imageURL over the first Images entry.
 */
package com.sollario.livesdk.viewmodels

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.article.VideoItem
import com.sollario.livesdk.data.model.CardInfo
import com.sollario.livesdk.util.ArticleShare

/**
 * bookmarkType and imageURL carry no SerializedName, so Gson matches them by their Kotlin field
 * names.
 */
data class SearchData(
    @SerializedName("UniqueID")  val uniqueID: String?,
    @SerializedName("Author")  val author: String?,
    @SerializedName("articleId")  val articleId: String?,
    @SerializedName("Headline")  val headline: String?,
    @SerializedName("AudioFile")  val audioFile: String?,
    @SerializedName("PublishDateTime")  var publishDateTime: String?,
    @SerializedName("Description")  val description: String?,
    @SerializedName("TextDescription")  val textDescription: String?,
    @SerializedName("AudioLength")  val audioLength: Float?,
    @SerializedName("Images")  val images: List<ImagesItem>?,
    @SerializedName("CardInfo") val cardInfo: CardInfo? = null,
    @SerializedName("ShareLink")  val shareLink: String? = "",
    @SerializedName("bookmarkStatus")  var bookmarkStatus: Boolean = false,
    @SerializedName("entitlements")  var entitlements: List<String>? = emptyList(),
    @SerializedName("byline")  var byline: String? = "",
    @SerializedName("section")  var section: String? = "",
    @SerializedName("itemIndex")  val itemIndex: Int? = null,
    @SerializedName("AuthorImage")  val authorImage: String? = "",
    @SerializedName("TwitterHandle")  val twitterHandle: String? = "",
    @SerializedName("Category") var category: String? = "",
    @SerializedName("Videos") val videos: List<VideoItem>? = null,
    @SerializedName("ContentAccessLevel")  val contentAccessLevel: String? = "",
    @SerializedName("Summary") val summary: String? = "",
    val bookmarkType: String = "",
    @SerializedName("FeedGuid") var articleFeedGuid: String? = null,
    private val imageURL: String? = null
): Shareable {
    override fun toArticleShare(): ArticleShare {
        // Each null field becomes "". The entitlements list is passed as its toString text, so
        // ["a","b"] gives "[a, b]". directConversion is always the string "false".
        return ArticleShare(
            headline = headline ?: "",
            shareLink = shareLink ?: "",
            section = section ?: "",
            uniqueId = uniqueID ?: "",
            entitlements = entitlements?.toString() ?: "",
            byline = byline ?: "",
            date = publishDateTime ?: "",
            directConversion = "false"
        )
    }

    fun getUniqueId(): String {
        return if(shareLink.isNullOrEmpty()){
            // A blank guid such as "  " counts as absent here, giving "". A blank but non-empty
            // shareLink is still returned, because only null or empty is tested above.
            if(cardInfo?.section?.feedGuid.isNullOrBlank().not()){
                cardInfo?.section?.feedGuid.toString()
            }else{""}
        }else {
            shareLink.toString()
        }
    }

    // Strips the feed guid prefix from the unique id when one is known
    fun getFeedUniqueId():String? {
        var feedUniqueID = ""
        articleFeedGuid?.let {
            // replace removes each occurrence of the guid anywhere in uniqueID, so uniqueID "G123"
            // with guid "G" gives "123".
            feedUniqueID = uniqueID?.replace(it,"") ?: getUniqueId()
        } ?: kotlin.run {
            feedUniqueID = uniqueID ?: getUniqueId()
        }
        return feedUniqueID
    }

    // An empty imageURL counts as missing. When Images is null or empty, the result is null.
    fun getImageURL() = if (TextUtils.isEmpty(imageURL).not()) {
        imageURL
    } else {
        images?.takeIf { it.isNotEmpty() }?.get(0)?.image
    }
}
