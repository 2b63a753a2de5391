/*
 * Declares how to turn a named JSON file into an ArticleListResponse.
 */
package com.sollario.livesdk.util.deserialisation

import com.sollario.livesdk.article.ArticleListResponse

interface ArticleListDeserializer {
    fun deserializeArticleListFromJson(filename: String): ArticleListResponse
}
