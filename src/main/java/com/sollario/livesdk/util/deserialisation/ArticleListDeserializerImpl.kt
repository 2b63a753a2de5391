/*
 * Implements that contract by getting the file's JSON text from the injected helper and parsing it
 * with Gson.
 */
package com.sollario.livesdk.util.deserialisation

import com.google.gson.Gson
import com.sollario.livesdk.article.ArticleListResponse
import com.sollario.livesdk.util.JsonFileHelper

internal class ArticleListDeserializerImpl(
    private val jsonFileHelper: JsonFileHelper
) : ArticleListDeserializer {

    override fun deserializeArticleListFromJson(filename: String): ArticleListResponse {
        val json = jsonFileHelper.readJsonFromFile(filename)
        // A new Gson instance is built on every call.
        return Gson().fromJson(json, ArticleListResponse::class.java)
    }
}
