/*
 * Holds optional theme colors, a background and a font switch, and carries them across Android
 * Parcels. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together. Only the
 * background and the Boolean get an explicit presence int. The strings rely on Parcel's own
 * handling of null strings.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ThemeSettings(
    val background: Background? = null,
    val accentColor: String? = null,
    val foregroundColor: String? = null,
    val useSecondaryFont: Boolean? = null,
    val cardBoxColor: String? = null,
    val cardFontColor: String? = null,
    val purchaseButtonColor: String? = null,
    val activeIndicatorColor: String? = null,
    val buttonColor: String? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Background.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Example: useSecondaryFont = false writes 1 then 0, while null writes only 0, so the reader
     * takes one or two ints depending on the flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (background == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The constructor reads this back with Background.CREATOR at this same position, right
            // after the flag, so the two must stay paired.
            background.writeToParcel(parcel, flags)
        }
        parcel.writeString(accentColor)
        parcel.writeString(foregroundColor)
        if (useSecondaryFont == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (useSecondaryFont) 1 else 0)
        }
        parcel.writeString(cardBoxColor)
        parcel.writeString(cardFontColor)
        parcel.writeString(purchaseButtonColor)
        parcel.writeString(activeIndicatorColor)
        parcel.writeString(buttonColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThemeSettings> {
            override fun createFromParcel(parcel: Parcel): ThemeSettings {
                return ThemeSettings(parcel)
            }

            override fun newArray(size: Int): Array<ThemeSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
