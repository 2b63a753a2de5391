/*
 * Tab label plus page kind; ContentTab() gives an empty name and null type.
 */
package com.sollario.livesdk.data.model

data class ContentTab(
    val name: String = "",
    val contentType: ContentPageType? = null
)
