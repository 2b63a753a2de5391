/*
 * Holds the settings for one content card, which Gson fills from JSON: show/hide flags for the
 * card's parts, style strings, ad unit, targeting and size fields, the owning section, and a web
 * view URL.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property except section has a default, so Kotlin gives no no-argument constructor and Gson
 * builds instances without running it; keys missing from the JSON then leave properties null
 * rather than at these defaults. The JSON keys CardPhone and CardTablet fill cardPhone and
 * cardTablet.
 */
data class CardInfo(
    var showImage: Boolean? = true,
    var showAuthorPicture: Boolean? = false,
    var showAuthorName: Boolean? = false,
    var showSectionName: Boolean? = true,
    var showHeadline: Boolean? = true,
    var showStorySnippet: Boolean? = false,
    var showListenIcon: Boolean? = true,
    var showWatchIcon: Boolean? = true,
    var showBookmarkIcon: Boolean? = true,
    var showShareIcon: Boolean? = true,
    var showLiveBanner: Boolean? = true,
    var showBreakingNewsBanner: Boolean? = false,
    var backGroundColor: String? = "",
    var sectionNameStyle:String?="",
    var authorsNameStyle:String?="",
    var storySnippetStyle:String?="",
    var headlineStyle:String?="",
    var itemIndex: Int? = 0,
    @SerializedName("CardPhone") var cardPhone: String? = "",
    @SerializedName("CardTablet") var cardTablet: String? = "",
    var targetting: String? = null,
    var adunitandroidtablet: String? = null,
    var values: Map<Any, Any>? = null,
    var phonesize: String? = null,
    var adunitandroid: String? = null,
    var targettingandroid: String? = null,
    var adunit: String? = null,
    var networkid: String? = null,
    var tabletsize: String? = null,
    var adunittablet: String? = null,

    var section: section,
    var webViewURL: String? = null,
    var imageLayoutMode: String? = null
)
