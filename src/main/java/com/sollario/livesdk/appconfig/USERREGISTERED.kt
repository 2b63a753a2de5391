/*
 * Holds optional strings for the anonymous and registered cases and moves them through an Android
 * Parcel.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class USERREGISTERED(
	val anonymous: String? = null,
	val registered: String? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(anonymous)
		parcel.writeString(registered)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<USERREGISTERED> {
		override fun createFromParcel(parcel: Parcel): USERREGISTERED {
			// Reads anonymous and then registered, mirroring writeToParcel; the parcel keeps only
			// order, not field names.
			return USERREGISTERED(
				parcel.readString(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<USERREGISTERED?> {
			return arrayOfNulls(size)
		}
	}
}
