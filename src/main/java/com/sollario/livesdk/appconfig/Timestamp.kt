/*
 * Holds an optional size, color and name and carries them across Android Parcels through CREATOR
 * and the Parcel constructor.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Timestamp(
    val size: Int? = null,
    val color: String? = null,
    val name: String? = null
) : Parcelable {
    // The size is preceded by a presence flag (0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Example: size = 14 writes 1 then 14, while a null size writes only 0. Color and name follow
     * in that order either way, which matches the constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(size)
        }
        parcel.writeString(color)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Timestamp> {
            override fun createFromParcel(parcel: Parcel): Timestamp {
                return Timestamp(parcel)
            }

            override fun newArray(size: Int): Array<Timestamp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
