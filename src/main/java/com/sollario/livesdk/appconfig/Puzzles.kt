/*
 * A Parcelable wrapper for one optional string, value. writeToParcel and the Parcel constructor
 * exchange it as a single string, so null stays null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Puzzles(
    val value: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Puzzles> {
        override fun createFromParcel(parcel: Parcel): Puzzles = Puzzles(parcel)

        override fun newArray(size: Int): Array<Puzzles?> = arrayOfNulls(size)
    }
}
