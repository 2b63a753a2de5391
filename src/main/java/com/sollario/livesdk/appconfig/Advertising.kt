/*
 * Holds an optional ad string and two optional ints and makes them Parcelable. A Parcel has no
 * null int, so each nullable int goes out as a presence flag, followed by the value only when it
 * is present.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Advertising(
    val adcode: String? = null,
    val fullpageint: Int? = null,
    val refreshOnInterval: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adcode)
        // Nullable ints are written as a presence flag followed by the value
        if (fullpageint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fullpageint!!)
        }
        if (refreshOnInterval == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(refreshOnInterval!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Advertising> {
        override fun createFromParcel(parcel: Parcel): Advertising {
            // Each flag is read before its value. For example, fullpageint = 5 with
            // refreshOnInterval = null writes the ints 1, 5, 0. Reading back, the first flag (1)
            // leads to reading 5, and the second flag (0) gives null with no further read.
            return Advertising(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Advertising?> {
            return arrayOfNulls(size)
        }
    }
}
