/*
 * Author holds an optional size, a color string and a name, and parcels them in that order. The
 * size is written as a presence flag plus its value, and the strings go directly through
 * writeString.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Author(
    val size: Int? = null,
    val color: String? = null,
    val name: String? = null) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Author> = Creator()
    }

    class Creator : Parcelable.Creator<Author> {

        /**
         * The flag keeps null apart from a real size of 0: null is written as just 0, while size 0
         * is written as 1 then 0.
         */
        override fun createFromParcel(parcel: Parcel) = Author(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<Author?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(size)
        }

        // Color is written before name to match the order of the two readString calls.
        parcel.writeString(color)
        parcel.writeString(name)
    }
}
