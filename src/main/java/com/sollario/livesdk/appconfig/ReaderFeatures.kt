/*
 * A stateless Parcelable: the parcel carries nothing for it, and CREATOR makes a fresh
 * ReaderFeatures.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class ReaderFeatures : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReaderFeatures> {
        override fun createFromParcel(parcel: Parcel): ReaderFeatures = ReaderFeatures()

        override fun newArray(size: Int): Array<ReaderFeatures?> = arrayOfNulls(size)
    }
}

