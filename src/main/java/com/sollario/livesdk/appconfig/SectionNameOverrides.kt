/*
 * Carries optional SectionNameTheme overrides for two large article card variants, plain and
 * centered, and moves them through a Parcel. Both slots use the same flag-then-child layout, so
 * writeToParcel and Creator must agree on the order: plain card first, centered card second.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class SectionNameOverrides(
    val largeArticleCard: SectionNameTheme? = null,
    val largeArticleCardCentered: SectionNameTheme? = null
):Parcelable {

    // Each nullable child is preceded by an int flag: 0 = absent, 1 = present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
	if (largeArticleCard == null) {
	    parcel.writeInt(0)
	} else {
	    parcel.writeInt(1)
	    largeArticleCard.writeToParcel(parcel, flags)
	}
	if (largeArticleCardCentered == null) {
	    parcel.writeInt(0)
	} else {
	    parcel.writeInt(1)
	    largeArticleCardCentered.writeToParcel(parcel, flags)
	}
    }

    override fun describeContents(): Int {
	return 0
    }

    class Creator : Parcelable.Creator<SectionNameOverrides> {
	override fun createFromParcel(parcel: Parcel): SectionNameOverrides {
	    // With flags 0 and then 1, the plain override is null and the centered one is read from
	    // the bytes after the second flag. Reading the slots in the opposite order would swap the
	    // two themes.
	    return SectionNameOverrides(
		if (parcel.readInt() == 0) null else SectionNameTheme.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() == 0) null else SectionNameTheme.CREATOR.createFromParcel(parcel)
	    )
	}

	override fun newArray(size: Int): Array<SectionNameOverrides?> {
	    return arrayOfNulls(size)
	}
    }

    companion object {
	@JvmField
	val CREATOR: Parcelable.Creator<SectionNameOverrides> = Creator()
    }
}
