/*
 * Holds card styling options and parcels them. The color string goes first, then two optional
 * booleans each stored as a presence int followed by a value int, then an optional Radius written
 * by its own writeToParcel.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class EditionCardStyle (
	val backgroundColor : String? = null,
	val flatCard : Boolean? = null,
	val showBottomSeparator : Boolean? = null,
	val radius : Radius? = null
): Parcelable {
	/**
	 * Reads in write order. A leading 0 means null; otherwise the next int gives the boolean, or
	 * the Radius fields follow.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		if (parcel.readInt() == 0) null else parcel.readInt() != 0,
		if (parcel.readInt() == 0) null else parcel.readInt() != 0,
		if (parcel.readInt() == 0) null else Radius.CREATOR.createFromParcel(parcel)
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(backgroundColor)
		// The inner writeInt(1) runs while this argument is being evaluated. So true writes 1 then
		// 1, false writes 1 then 0, and null writes a single 0.
		parcel.writeInt(
			when (flatCard) {
				null -> 0
				else -> {
					parcel.writeInt(1)
					flatCard.let{ if(it) 1 else 0 }
				}
			}
		)
		parcel.writeInt(
			when (showBottomSeparator) {
				null -> 0
				else -> {
					parcel.writeInt(1)
					showBottomSeparator.let{ if(it) 1 else 0 }
				}
			}
		)
		when (radius) {
			null -> parcel.writeInt(0)
			else -> {
				parcel.writeInt(1)
				radius.writeToParcel(parcel, flags)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<EditionCardStyle> {
		override fun createFromParcel(parcel: Parcel): EditionCardStyle {
			return EditionCardStyle(parcel)
		}

		override fun newArray(size: Int): Array<EditionCardStyle?> {
			return arrayOfNulls(size)
		}
	}
}
