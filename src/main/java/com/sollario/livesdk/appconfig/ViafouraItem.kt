/*
 * Pairs a UI config with a script URL, both nullable, which Gson maps to the JSON keys config and
 * scriptUrl.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ViafouraItem(
    @SerializedName("config")
    val config: ViafouraUiConfig?=null,
    @SerializedName("scriptUrl")
    val scriptUrl:String?=null
):Parcelable
