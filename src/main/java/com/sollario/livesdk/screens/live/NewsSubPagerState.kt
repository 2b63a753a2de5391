/*
 * Immutable sub-pager UI state holding a loading flag, error text and news subsections.
 */
package com.sollario.livesdk.screens.live

import com.sollario.livesdk.data.model.NewsSubsection

data class NewsSubPagerState(
    val isLoading: Boolean = false,
    val error: String = "",
    val subSections: List<NewsSubsection> = emptyList(),
)
