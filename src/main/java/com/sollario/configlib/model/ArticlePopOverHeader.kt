package com.sollario.configlib.model

/**
 * The header shown over an article opened from an edition page.
 */
data class ArticlePopOverHeader(
    val actions: List<TemplateAction>? = null,
)
