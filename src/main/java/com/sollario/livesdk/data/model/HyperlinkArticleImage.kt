/*
 * Holds image caption, credit and URL read from JSON, where each key matches its property name.
 * Every field is optional and defaults to null.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

data class HyperlinkArticleImage(
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("copyrightCaption")
    val copyrightCaption: String? = null,
    @SerializedName("credit")
    val credit: String? = null,
    @SerializedName("url")
    val url: String? = null
)
