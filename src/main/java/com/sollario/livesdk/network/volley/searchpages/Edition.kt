/*
 * Parcelable search-result edition whose fields Gson fills from attribute-style keys such as @eid.
 * getImageUrl builds an edition page image address from eid and pnum.
 */
package com.sollario.livesdk.network.volley.searchpages

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Search result edition description object
 */
@Parcelize
data class Edition(@SerializedName("@pnum") val pnum: String,
                   @SerializedName("@eid") val eid: String,
                   @SerializedName("@name") val name: String?,
                   @SerializedName("@pbid") val pbid : String,
                   @SerializedName("@pubname") val pubname: String?,
                   @SerializedName("#text") val text: String,
                   @SerializedName("@offsetPnum") val offsetPnum: String?
): Parcelable {

    fun getImageUrl(): String{
        val URL_EDITION = "https://edition.example/get_image.aspx?eid="
        val paramHeight = "&h=300"
        val paramPNum = "&pnum=" + pnum

        // For eid E1 and pnum 3, this yields the base address followed by E1&h=300&pnum=3. The
        // values are not URL-encoded.
        return URL_EDITION + eid + paramHeight + paramPNum
    }

}
