/*
 * One tab entry with a type, value, name and nested feed object, carried as a Parcelable value.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson reads the JSON key "object", a Kotlin keyword, into the data property.
 */
@Parcelize
data class TabItems(
        val type: String? = null,
        val value: String? = null,
        val tabname: String? = null,
        @SerializedName("object") val data: FeedObject? = null
) : Parcelable
