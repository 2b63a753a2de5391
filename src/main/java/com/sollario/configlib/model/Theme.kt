/*
 * App theme; Gson reads the brand colour from either key spelling.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Theme(
    @SerializedName(value = "brandColor", alternate = ["brandcolor"])
    val brandColor: String? = null,
)
