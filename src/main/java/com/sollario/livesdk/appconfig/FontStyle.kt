/*
 * Carries an optional int size and two optional strings through a Parcel. writeInt cannot store
 * null, so size is prefixed by a 0/1 presence flag.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class FontStyle(
    val size: Int? = null,
    val color: String? = null,
    val name: String? = null
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, size 14 is written as 1 then 14, while a null size writes only 0. The
        // reader therefore consumes one or two ints.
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

    companion object CREATOR : Parcelable.Creator<FontStyle> {
        /**
         * The flag int is read first and decides whether a second int follows, before color and
         * name are read.
         */
        override fun createFromParcel(parcel: Parcel): FontStyle {
            return FontStyle(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<FontStyle?> {
            return arrayOfNulls(size)
        }
    }
}
