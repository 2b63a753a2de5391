package com.sollario.livesdk.network.volley.searchpages

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Search on page result object
 */
@Parcelize
data class SearchPageResult  (val requestedResultCount: Long,
                              val actualResultCount: Long,
                              val feeds: List<String>,
                              val editions : List<Edition>
) : Parcelable
