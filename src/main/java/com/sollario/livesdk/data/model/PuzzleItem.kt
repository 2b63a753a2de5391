/*
 * Gson-mapped puzzle list entry; only puzzleid has no default value.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * bookmarkStatus and date lack SerializedName, so Gson matches them by their field names.
 */
data class PuzzleItem(

    @SerializedName("name")
    var name: String? = null,
    @SerializedName("puzzleid")
    var puzzleid: String,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("zipname")
    var zipname: String? = null,
    @SerializedName("thumbnail")
    var thumbnail: String? = null,
    var bookmarkStatus: Boolean = false,
    var date: String? = null
)
