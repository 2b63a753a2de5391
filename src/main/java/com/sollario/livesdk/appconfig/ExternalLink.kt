/*
 * Pairs a link url with its display text and parcels both as strings, url first, in the order the
 * Parcel constructor reads them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ExternalLink (
	val url : String? = null,
	val text : String? = null

) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(url)
		parcel.writeString(text)
	}

	/**
	 * Zero says the parcel holds no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ExternalLink> {
		override fun createFromParcel(parcel: Parcel): ExternalLink {
			return ExternalLink(parcel)
		}

		override fun newArray(size: Int): Array<ExternalLink?> {
			return arrayOfNulls(size)
		}
	}
}
