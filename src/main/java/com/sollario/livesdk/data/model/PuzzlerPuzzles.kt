/*
 * Gson-mapped response that groups PuzzleItem entries under a type, an archive url and a
 * thumbnail.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * items defaults to an empty list rather than null.
 */
data class PuzzlerPuzzles(

    @SerializedName("type")
    var type: String? = null,
    @SerializedName("archiveurl")
    var archiveurl: String? = null,
    @SerializedName("thumbnail")
    var thumbnail: String? = null,
    @SerializedName("items")
    var items: List<PuzzleItem> = listOf(),

    )
