package com.sollario.livesdk.network.volley

import com.sollario.livesdk.article.ArticlesItem

/**
 * List of articles returned by a search.
 */
class SearchResult : ArrayList<ArticlesItem>()
