/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR reads nothing, so
 * unparcelling gives a new empty Apprating.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class Apprating : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Apprating> {
        override fun createFromParcel(parcel: Parcel): Apprating = Apprating()

        override fun newArray(size: Int): Array<Apprating?> = arrayOfNulls(size)
    }
}

