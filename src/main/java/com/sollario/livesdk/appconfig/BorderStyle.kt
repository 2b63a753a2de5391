/*
 * A Parcelable border setting with an optional colour and an optional height. The height is sent
 * as a presence flag followed by the value, so null and 0 stay distinct.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class BorderStyle(
    val color: String? = null,
    val borderHeight: Int? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        // Example: borderHeight 4 writes 1 then 4. A null height writes only 0, and the reader
        // then skips the second readInt.
        if (borderHeight == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(borderHeight) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BorderStyle> {
        override fun createFromParcel(parcel: Parcel): BorderStyle = BorderStyle(parcel)

        override fun newArray(size: Int): Array<BorderStyle?> = arrayOfNulls(size)
    }
}
