/*
 * Holds an optional tab name and guid, written to a Parcel as two strings that createFromParcel
 * reads back in the same order writeToParcel writes them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Video(
    val tabName: String? = null,
    val guid: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Video> {


        /**
         * The order of the readString calls must match writeToParcel: tabName first, then guid.
         */
        override fun createFromParcel(parcel: Parcel) =
            parcel.run {
                Video(
                    readString(),
                    readString()
                )
            }


        override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(tabName)
            writeString(guid)
        }
    }


}
