/*
 * Holds optional card style settings and copies them into an Android Parcel and back.
 * writeToParcel and CREATOR.createFromParcel must walk the same sequence of values, because a
 * Parcel stores no field names, only a read position.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class DefaultCardStyle(
    val backgroundColor: String? = null,
    val flatCard: Boolean? = null,
    val showBottomSeparator: Boolean? = null,
    val radius: Radius? = null
) : Parcelable {

    // Each nullable value after backgroundColor is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence flag is needed here, since writeString records a null string and readString
        // returns it as null.
        parcel.writeString(backgroundColor)
        if (flatCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For flatCard = false this writes 1 then 0, and for null it writes only the single 0,
            // so a reader takes one or two ints.
            parcel.writeInt(if (flatCard) 1 else 0)
        }
        if (showBottomSeparator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showBottomSeparator) 1 else 0)
        }
        if (radius == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Radius writes its data inline in the same parcel, so what it writes must be exactly
            // what Radius.CREATOR reads back below.
            radius.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DefaultCardStyle> {
            // Any nonzero stored boolean reads back as true.
            override fun createFromParcel(parcel: Parcel): DefaultCardStyle = DefaultCardStyle(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let { if (it != 0) Radius.CREATOR.createFromParcel(parcel) else null }
            )

            override fun newArray(size: Int): Array<DefaultCardStyle?> = arrayOfNulls(size)
        }
    }
}
