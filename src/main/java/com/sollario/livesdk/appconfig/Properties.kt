/*
 * A Parcelable without state: it writes no bytes, and CREATOR hands back a new empty Properties.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class Properties : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Properties> {
        override fun createFromParcel(parcel: Parcel): Properties = Properties()

        override fun newArray(size: Int): Array<Properties?> = arrayOfNulls(size)
    }
}

