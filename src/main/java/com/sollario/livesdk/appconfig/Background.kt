/*
 * A Parcelable value with three optional colour strings, read back in the order they are written.
 * A null value survives the trip, because writeString marks it and readString returns null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Background(
    val color: String? = null,
    val color1: String? = null,
    val color2: String? = null
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, which fixes the read order as color, color1,
     * color2.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(color1)
        parcel.writeString(color2)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Background> {
        override fun createFromParcel(parcel: Parcel): Background = Background(parcel)

        override fun newArray(size: Int): Array<Background?> = arrayOfNulls(size)
    }
}
