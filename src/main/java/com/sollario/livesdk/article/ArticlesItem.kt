/*
 * Holds one article as read from JSON through Gson's SerializedName keys, where some fields accept
 * either of two keys, and derives display, identity and share values from it. Image, summary and
 * id getters each fall back through several fields in a fixed order. getSummaryText writes its
 * result into the mutable cachedSummaryText, so the first non-empty result is kept for later
 * calls. toArticleShare turns the fields into an ArticleShare, with empty strings in place of
 * nulls.
 */
package com.sollario.livesdk.article

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.data.model.CardInfo
import com.sollario.livesdk.util.ArticleShare
import java.net.URLEncoder

data class ArticlesItem(
    @SerializedName("UniqueID")
    val uniqueID: String? = "",
    @SerializedName("Description")
    val description: String? = "",
    @SerializedName("DescriptionNoScript")
    val descriptionNoScript: String? = "",
    @SerializedName("TextDescription")
    val textDescription: String? = "",

    @SerializedName("Images")
    val images: List<ImagesItem>? = emptyList(),

    @SerializedName("ContentAccessLevel")
    val contentAccessLevel: String? = "",
    @SerializedName("Videos")
    val videos: List<VideoItem>? = null,
    @SerializedName("Related")
    val related: List<Any?>? = null,
    @SerializedName("Headline")
    val headline: String? = "",
    @SerializedName("Entitlements")
    val entitlements: List<String>? = emptyList(),
    @SerializedName("itemIndex")
    val itemIndex: Int? = null,
    @SerializedName("CardInfo")
    val cardInfo: CardInfo? = null,
    @SerializedName("Author")
    val author: String? = "",

    @SerializedName("AuthorImage")
    val authorImage: String? = "",
    @SerializedName("Byline")
    val byline: String? = "",
    @SerializedName("TwitterHandle")
    val twitterHandle: String? = "",
    @SerializedName(value ="Share Link", alternate = ["ShareLink"])
    val shareLink:String? = "",
    @SerializedName("AudioLength")
    val audioLength: Float? = 0f,
    @SerializedName("AudioFile")
    val audioFile: String? = "",
    @SerializedName("PublishDateTime")
    var publishDateTime: String? = "",
    @SerializedName("Last Updated")
    var lastUpdatedDateTime: String? = "",
    @SerializedName("bookmarkStatus")
    var bookmarkStatus:Boolean? = false,
    @SerializedName("Category")
    var category:String? = "",
    @SerializedName("webViewURL")
    var webViewURL:String? = "",
    @SerializedName("webViewHeight")
    var webViewHeight:String? = "",
    @SerializedName("AuthorEmail")
    var authorEmail:String? = "",
    @SerializedName(value = "Label",alternate = ["Section"])
    var label: String? = "",
    @SerializedName("SubHeadline")
    var subHeadline:String? = "",
    @SerializedName(value = "LoadArticleUrl", alternate = ["loadArticleUrl"])
    var isLoadArticleUrl: Boolean? = false,
    @SerializedName("Region")
    var region:String? = "",
    @SerializedName("MemberPlus")
    var memberPlus:String? = "0",
    @SerializedName("Buzzword")
    var buzzword:String? = "",

    @SerializedName("ContentType")
    var contentType:String? = "",

    @SerializedName("Summary")
var summary:String? = "",
    @SerializedName("FeedGuid")
    var articleFeedGuid:String? = null,


    private var imageURL:String? = null,
    val bookmarkType:String = "",
    @SerializedName("PaidContentKey")
    val paidContentKey:String? = null,

    var cachedSummaryText:String? = null,

    val articleId:String? = null

    ): Shareable {

    fun getImageURL() : String? {
        // A non-empty imageURL set through setImageURL wins; otherwise the image of the first
        // element of images is used.
        return if(!TextUtils.isEmpty(imageURL))
            imageURL
        else
            images?.let {
                if(it.isNotEmpty()) {
                    it[0]?.let {
                        // This returns from getImageURL itself, not just from the lambda, so the
                        // null below is reached only when the list is empty or its first element
                        // is null.
                        return it.image
                    }


                }
                null
            }
    }
    fun setImageURL(url:String?) {
        imageURL = url
    }

    fun getSummaryText() : String? {

        // A non-empty cached value is returned as is, so later changes to summary or
        // textDescription are not picked up.
        if(cachedSummaryText !=null && cachedSummaryText?.isNotEmpty() == true) {
            return cachedSummaryText
        }

        // summary is preferred over textDescription; if both are null or empty, nothing new is
        // cached and the old cached value, null or empty, is returned.
        val summaryText:String? =  if(!TextUtils.isEmpty(summary)) {
            summary
        } else if(!TextUtils.isEmpty(textDescription)) {
            textDescription
        } else {
            null
        }

        if(summaryText != null) {
            // Stripping runs before take(200), so the limit counts the cleaned text: "A|||B\nC"
            // becomes "ABC".
            cachedSummaryText = summaryText.replace("|||","").replace("\n","").take(200)
        }

        return cachedSummaryText
    }

    fun getUniqueArticleId():String {
        var uniqueID:String? = null

        when {
            // shareLink is preferred; the section's feedGuid is used only when the link is null or
            // blank.
            !shareLink.isNullOrBlank() -> {
                uniqueID = shareLink
            }
            !cardInfo?.section?.feedGuid?.toString().isNullOrBlank() -> {
                uniqueID = cardInfo?.section?.feedGuid.toString()
            }
        }
        // With neither source present this encodes an empty string; otherwise a value such as "a
        // b/c" becomes "a+b%2Fc".
        return URLEncoder.encode(uniqueID ?: "","UTF-8")
    }

    fun getFeedUniqueId():String? {

        if(articleFeedGuid != null) {
            // Every occurrence of articleFeedGuid is removed from uniqueID, so uniqueID "abc123"
            // with guid "abc" gives "123".
            uniqueID?.replace(articleFeedGuid!!,"")?.let {
                return it
            }
        }
        // This is reached when articleFeedGuid or uniqueID is null; it falls back to the encoded
        // id only when uniqueID is null.
        return uniqueID ?: getUniqueArticleId()
    }

    override fun toArticleShare(): ArticleShare {
        // entitlements is written with List.toString, for example "[a, b]"; the third argument is
        // always empty and the last is the string "false".
        return ArticleShare(
            headline ?: "",
            shareLink ?: "",
            "",
            uniqueID ?: "",
            entitlements?.toString() ?: "",
            byline ?: "",
            publishDateTime ?: "",
            "false"
        )
    }
}
