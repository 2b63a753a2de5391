/*
 * A Parcelable with no properties: writeToParcel leaves the parcel untouched, and CREATOR returns
 * a new PwaProperties.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class PwaProperties : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PwaProperties> {
        override fun createFromParcel(parcel: Parcel): PwaProperties = PwaProperties()

        override fun newArray(size: Int): Array<PwaProperties?> = arrayOfNulls(size)
    }
}

