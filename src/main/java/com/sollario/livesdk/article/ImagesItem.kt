/*
 * Holds one image's thumbnail, main image, caption and credit strings as Gson reads them from
 * JSON, and Parcelize lets it travel between Android components.
 */
package com.sollario.livesdk.article

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so missing keys stay null.
 */
@Parcelize
data class ImagesItem(
    @SerializedName("ThumbnailImage")
    val thumbnailImage: String? = null,
    @SerializedName("Image")
    val image: String? = null,
    @SerializedName("ImageCaption")
    val imageCaption: String? = null,
    @SerializedName("ImageCredit")
    val imageCredit: String? = null
    ) : Parcelable
