/*
 * Immutable live-screen UI state holding a loading flag, news sections and error text.
 */
package com.sollario.livesdk.screens.live

import com.sollario.livesdk.data.model.NewsSection

data class LiveScreenState(
    val isLoading: Boolean = false,
    val sections: List<NewsSection> = emptyList(),
    val error: String = ""
)
