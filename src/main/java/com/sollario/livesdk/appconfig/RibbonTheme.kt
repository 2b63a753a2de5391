/*
 * Parcels whether the secondary font is used as one int, 1 or 0, which createFromParcel turns back
 * into a Boolean with != 0.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class RibbonTheme(
    val useSecondaryFont: Boolean = false
) : Parcelable {

    class Creator : Parcelable.Creator<RibbonTheme> {
        override fun createFromParcel(parcel: Parcel) = RibbonTheme(
            parcel.readInt() != 0
        )
        override fun newArray(size: Int) = arrayOfNulls<RibbonTheme>(size)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<RibbonTheme> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // No presence flag: the property is non-null, defaulting to false.
        parcel.writeInt(if (useSecondaryFont) 1 else 0)
    }
}
