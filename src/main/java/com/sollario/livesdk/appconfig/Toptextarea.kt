/*
 * Carries three optional text-area strings through an Android Parcel; writeToParcel and
 * createFromParcel must keep the same order: text color, text, background color.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Toptextarea(
	val textcolor: String? = null,
	val text: String? = null,
	val backgroundcolor: String? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(textcolor)
		parcel.writeString(text)
		parcel.writeString(backgroundcolor)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Toptextarea> {
		override fun createFromParcel(parcel: Parcel): Toptextarea {
			// Strings are read by position, so swapping two writes would silently swap the values,
			// because every field is a nullable String.
			return Toptextarea(
				parcel.readString(),
				parcel.readString(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<Toptextarea?> {
			return arrayOfNulls(size)
		}
	}
}
