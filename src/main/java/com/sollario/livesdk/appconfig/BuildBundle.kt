/*
 * A Parcelable holding one optional string, android, written and read as a single
 * writeString/readString pair, so null returns as null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class BuildBundle(
    val android: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(android)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BuildBundle> {
        override fun createFromParcel(parcel: Parcel): BuildBundle = BuildBundle(parcel)

        override fun newArray(size: Int): Array<BuildBundle?> = arrayOfNulls(size)
    }
}
