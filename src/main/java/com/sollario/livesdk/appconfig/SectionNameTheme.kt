/*
 * Carries a section-name theme across Android Parcels: a type string, an optional BorderStyle and
 * optional SectionNameOverrides. writeToParcel writes these fields in a fixed order, and the
 * parcel constructor reads them back in that same order, so the two must be changed together.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class SectionNameTheme(
    val type: String? = null,
    val style: BorderStyle? = null,
    val overrides: SectionNameOverrides? = null,
) : Parcelable {
    // Nullable nested values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else BorderStyle.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) SectionNameOverrides.CREATOR.createFromParcel(parcel) else null,
    )

    /**
     * Writes type, then style, then overrides. A null value costs only its 0 flag, so a null style
     * with overrides present writes the type, 0, 1, then the overrides' own data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        if (style == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            style.writeToParcel(parcel, flags)
        }
        if (overrides == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            overrides.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SectionNameTheme> {
        override fun createFromParcel(parcel: Parcel): SectionNameTheme {
            return SectionNameTheme(parcel)
        }

        override fun newArray(size: Int): Array<SectionNameTheme?> {
            return arrayOfNulls(size)
        }
    }
}
