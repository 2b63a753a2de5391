/*
 * A stateless Parcelable: nothing goes into the parcel, and createFromParcel returns a new
 * BrazeConfigs without reading any bytes.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class BrazeConfigs : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BrazeConfigs> {
        override fun createFromParcel(parcel: Parcel): BrazeConfigs = BrazeConfigs()

        override fun newArray(size: Int): Array<BrazeConfigs?> = arrayOfNulls(size)
    }
}

