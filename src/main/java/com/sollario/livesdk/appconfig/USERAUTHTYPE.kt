/*
 * Holds three optional strings for the logged-in, anonymous and premium logged-in cases, and moves
 * them through an Android Parcel.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class USERAUTHTYPE(
	val loggedIn: String? = null,
	val anonymous: String? = null,
	val premiumLoggedIn: String? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(loggedIn)
		parcel.writeString(anonymous)
		parcel.writeString(premiumLoggedIn)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<USERAUTHTYPE> {
		override fun createFromParcel(parcel: Parcel): USERAUTHTYPE {
			// The field order here must match writeToParcel exactly, because reads carry no names;
			// a new field must be added to both methods.
			return USERAUTHTYPE(
				parcel.readString(),
				parcel.readString(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<USERAUTHTYPE?> {
			return arrayOfNulls(size)
		}
	}
}
