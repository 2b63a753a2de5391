/*
 * Holds three optional strings for the logged-in, anonymous and premium logged-in cases, and
 * copies them through an Android Parcel in one fixed order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class USERAUTHLEVEL(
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

	companion object CREATOR : Parcelable.Creator<USERAUTHLEVEL> {
		override fun createFromParcel(parcel: Parcel): USERAUTHLEVEL {
			// Values are read back by position in write order; a null written by writeString comes
			// back as null.
			return USERAUTHLEVEL(
				parcel.readString(),
				parcel.readString(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<USERAUTHLEVEL?> {
			return arrayOfNulls(size)
		}
	}
}
