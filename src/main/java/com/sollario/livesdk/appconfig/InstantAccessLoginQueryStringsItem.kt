/*
 * Pairs an HTTP request parameter name with a query string parameter name, both optional, and
 * carries them through an Android Parcel as two strings.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class InstantAccessLoginQueryStringsItem(
	val httpRequestParamName: String? = null,
	val queryStringParamName: String? = null
) : Parcelable {
	/**
	 * Reads the strings in the order writeToParcel writes them; swapping either side would
	 * exchange the two names without raising any error.
	 */
	private constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString()
	)

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(httpRequestParamName)
		parcel.writeString(queryStringParamName)
	}

	companion object CREATOR : Parcelable.Creator<InstantAccessLoginQueryStringsItem> {
		override fun createFromParcel(parcel: Parcel): InstantAccessLoginQueryStringsItem = InstantAccessLoginQueryStringsItem(parcel)
		override fun newArray(size: Int): Array<InstantAccessLoginQueryStringsItem?> = arrayOfNulls(size)
	}
}
