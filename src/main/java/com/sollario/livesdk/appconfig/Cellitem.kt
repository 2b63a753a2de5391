/*
 * A Parcelable with no fields: it adds nothing to a parcel, and CREATOR rebuilds it as a fresh
 * empty instance.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class Cellitem : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Cellitem> {
        override fun createFromParcel(parcel: Parcel): Cellitem = Cellitem()

        override fun newArray(size: Int): Array<Cellitem?> = arrayOfNulls(size)
    }
}

