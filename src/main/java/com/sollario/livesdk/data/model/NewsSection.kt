/*
 * A news section with its feed, colour and subsections; every field defaults empty.
 */
package com.sollario.livesdk.data.model

data class NewsSection(
    val name: String = "",
    val feedGuid: String = "",
    val subSections: List<NewsSubsection> = emptyList(),
    val color: String = "",
    val sectionGuid: String = ""
)
