/*
 * An empty Parcelable: no bytes are written or read, and each unparcel gives a new Radius.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class Radius : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Radius> {
        override fun createFromParcel(parcel: Parcel): Radius = Radius()

        override fun newArray(size: Int): Array<Radius?> = arrayOfNulls(size)
    }
}

