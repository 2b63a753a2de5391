/*
 * Parcels two edition rules, an optional autolive flag and an articleview string, in a fixed order
 * that the Parcel constructor reads back.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Editionrules (
	val autolive : Boolean? = null,
	val articleview : String? = null

) : Parcelable {
	constructor(parcel: Parcel) : this(
		if (parcel.readInt() == 0) null else parcel.readInt() != 0,
		parcel.readString()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// autolive takes up to two ints: null writes just 0, false writes 1 then 0, and true
		// writes 1 then 1.
		when (autolive) {
			null -> parcel.writeInt(0)
			else -> {
				parcel.writeInt(1)
				parcel.writeInt(if(autolive) 1 else 0)
			}
		}
		parcel.writeString(articleview)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Editionrules> {
		override fun createFromParcel(parcel: Parcel): Editionrules {
			return Editionrules(parcel)
		}

		override fun newArray(size: Int): Array<Editionrules?> {
			return arrayOfNulls(size)
		}
	}
}
