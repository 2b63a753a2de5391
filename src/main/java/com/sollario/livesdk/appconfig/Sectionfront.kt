/*
 * Holds six optional FontStyle values and moves them through Android Parcels. Each style travels
 * as an int flag, followed by the style's own parcel data only when the flag is 1. writeToParcel
 * and the parcel constructor both walk the properties in declared order, so they must stay
 * aligned.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Sectionfront(
    val imagecaption: FontStyle? = null,
    val author: FontStyle? = null,
    val body: FontStyle? = null,
    val category: FontStyle? = null,
    val headline: FontStyle? = null,
    val subheadline: FontStyle? = null,
) : Parcelable {
    // Each style is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) FontStyle.CREATOR.createFromParcel(parcel) else null,
    )

    /**
     * The order here is imagecaption, author, body, category, headline, subheadline, and it must
     * match the six reads in the parcel constructor position by position. Because all six share
     * the FontStyle format, swapping two blocks raises no error and silently assigns each style to
     * the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (imagecaption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            imagecaption.writeToParcel(parcel, flags)
        }
        if (author == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            author.writeToParcel(parcel, flags)
        }
        if (body == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            body.writeToParcel(parcel, flags)
        }
        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category.writeToParcel(parcel, flags)
        }
        if (headline == null) {
            parcel.writeInt(0)
        } else {
            // Example: an object with only headline set writes 0, 0, 0, 0, then 1 followed by the
            // headline data, then 0 for subheadline.
            parcel.writeInt(1)
            headline.writeToParcel(parcel, flags)
        }
        if (subheadline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subheadline.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sectionfront> {
        override fun createFromParcel(parcel: Parcel): Sectionfront {
            return Sectionfront(parcel)
        }

        override fun newArray(size: Int): Array<Sectionfront?> {
            return arrayOfNulls(size)
        }
    }
}
