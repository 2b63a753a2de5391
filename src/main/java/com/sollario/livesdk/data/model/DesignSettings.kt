/*
 * Theme colour string read from the primary_color key; null when that key is absent.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

data class DesignSettings(
    @SerializedName("primary_color")
    val primaryColor: String?,
)
