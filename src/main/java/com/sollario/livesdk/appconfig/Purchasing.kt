/*
 * A field-less Parcelable: the parcel gets nothing from it, and createFromParcel makes a fresh
 * Purchasing.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class Purchasing : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Purchasing> {
        override fun createFromParcel(parcel: Parcel): Purchasing = Purchasing()

        override fun newArray(size: Int): Array<Purchasing?> = arrayOfNulls(size)
    }
}

