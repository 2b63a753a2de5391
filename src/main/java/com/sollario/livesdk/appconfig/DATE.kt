/*
 * A Parcelable holding one optional format string, sent with a single writeString and read back by
 * readString, null included.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class DATE(
    val format: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(format)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DATE> {
        override fun createFromParcel(parcel: Parcel): DATE = DATE(parcel)

        override fun newArray(size: Int): Array<DATE?> = arrayOfNulls(size)
    }
}
