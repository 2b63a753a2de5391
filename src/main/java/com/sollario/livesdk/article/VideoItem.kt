/*
 * Parcelable video reference that Gson fills from the "VideoID" and "VideoURL" keys; both fields
 * default to null.
 */
package com.sollario.livesdk.article

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoItem (
    @SerializedName("VideoID")
    val videId: String? = null,
    @SerializedName("VideoURL")
    val viedeoURL: String? = null
) : Parcelable
