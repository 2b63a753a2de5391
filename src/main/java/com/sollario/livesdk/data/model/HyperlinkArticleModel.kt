/*
 * Holds one article's fields as Gson reads them from JSON, each key mapped by name onto one
 * property. Every property is nullable and defaults to null, so a key that is absent or null in
 * the payload leaves that property null rather than failing the parse.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * The annotation targets the backing field, which is what Gson reads by reflection. The JSON key
 * "images" fills hyperlinkArticleImages, so renaming a property is safe but changing a key string
 * is not. editionName is typed Any?, so its runtime type follows the JSON value, for example a
 * String, a Double or a map.
 */
data class HyperlinkArticleModel(
    @field:SerializedName("articleType") val articleType: String? = null,
    @field:SerializedName("articleUrl") val articleUrl: String? = null,
    @field:SerializedName("author") val author: String? = null,
    @field:SerializedName("authorImage") val authorImage: String? = null,
    @field:SerializedName("authorLink") val authorLink: String? = null,
    @field:SerializedName("bodyText") val bodyText: String? = null,
    @field:SerializedName("category") val category: String? = null,
    @field:SerializedName("commentsEnabled") val commentsEnabled: Boolean? = null,
    @field:SerializedName("contentLevel") val contentLevel: Int? = null,
    @field:SerializedName("editionName") val editionName: Any? = null,
    @field:SerializedName("gblPublication") val gblPublication: String? = null,
    @field:SerializedName("headline") val headline: String? = null,
    @field:SerializedName("id") val id: String? = null,
    @field:SerializedName("images") val hyperlinkArticleImages: List<HyperlinkArticleImage>? = null,
    @field:SerializedName("labels") val labels: List<String>? = null,
    @field:SerializedName("preview") val preview: String? = null,
    @field:SerializedName("printNotes") val printNotes: String? = null,
    @field:SerializedName("publication") val publication: String? = null,
    @field:SerializedName("publishDate") val publishDate: String? = null,
    @field:SerializedName("seoDescription") val seoDescription: String? = null,
    @field:SerializedName("seoTitle") val seoTitle: String? = null,
    @field:SerializedName("siteId") val siteId: String? = null,
    @field:SerializedName("subHeadline") val subHeadline: String? = null,
    @field:SerializedName("tags") val tags: List<String>? = null,
    @field:SerializedName("topics") val topics: String? = null,
    @field:SerializedName("twitterUrl") val twitterUrl: String? = null,
    @field:SerializedName("twitterUsername") val twitterUsername: String? = null,
    @field:SerializedName("updatedDate") val updatedDate: String? = null,
    @field:SerializedName("urn") val urn: String? = null
)
