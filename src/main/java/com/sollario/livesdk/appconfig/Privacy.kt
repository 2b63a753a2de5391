/*
 * Sends an optional text and URL pair through a Parcel as two strings, in a fixed order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Privacy(
    val text: String? = null,
    val url: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(url)
    }

    companion object CREATOR: Parcelable.Creator<Privacy>{
        override fun createFromParcel(parcel: Parcel): Privacy {
            // Reads text then url, matching the write order. Null values written for either field
            // come back as null.
            return Privacy(parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<Privacy?> {
            return arrayOfNulls(size)
        }

    }
}
