/*
 * An empty Parcelable: writeToParcel adds no bytes and createFromParcel reads none, returning a
 * new CornerRadius each time.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class CornerRadius : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CornerRadius> {
        override fun createFromParcel(parcel: Parcel): CornerRadius = CornerRadius()

        override fun newArray(size: Int): Array<CornerRadius?> = arrayOfNulls(size)
    }
}

