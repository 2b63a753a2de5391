/*
 * Gson maps the JSON "Articles" array into this list, left null when the key is absent.
 */
package com.sollario.livesdk.article

import com.google.gson.annotations.SerializedName

data class ArticleListResponse(
    @SerializedName("Articles")
    val articles: ArrayList<ArticlesItem>? = null
)
