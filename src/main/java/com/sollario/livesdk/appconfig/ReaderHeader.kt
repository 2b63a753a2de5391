/*
 * A Parcelable with no fields: nothing is written, and createFromParcel returns a new empty
 * ReaderHeader.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class ReaderHeader : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReaderHeader> {
        override fun createFromParcel(parcel: Parcel): ReaderHeader = ReaderHeader()

        override fun newArray(size: Int): Array<ReaderHeader?> = arrayOfNulls(size)
    }
}

