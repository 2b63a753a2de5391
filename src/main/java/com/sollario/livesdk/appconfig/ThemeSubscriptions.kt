/*
 * Holds a theme where every field is required and passes it across Android Parcels. writeToParcel
 * and the Parcel constructor share one field order, which differs from the declaration order:
 * cardBoxColor and cardFontColor come before foregroundColor. No presence flags are written.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ThemeSubscriptions(
    val background: Background,
    val accentColor: String,
    val cardBoxColor: String,
    val cardFontColor: String,
    val foregroundColor: String,
    val useSecondaryFont: Boolean,
    val purchaseButtonColor: String
): Parcelable {
    /**
     * Each string is asserted non-null with !!, so a parcel with a null string in any of these
     * slots throws a NullPointerException instead of building the object.
     */
    constructor(parcel: Parcel) : this(
        Background.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        background.writeToParcel(parcel, flags)
        parcel.writeString(accentColor)
        parcel.writeString(cardBoxColor)
        parcel.writeString(cardFontColor)
        parcel.writeString(foregroundColor)
        parcel.writeInt(if (useSecondaryFont) 1 else 0)
        parcel.writeString(purchaseButtonColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThemeSubscriptions> {
            override fun createFromParcel(parcel: Parcel): ThemeSubscriptions {
                return ThemeSubscriptions(parcel)
            }
            override fun newArray(size: Int): Array<ThemeSubscriptions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
