/*
 * Wraps an optional start date and passes it through a Parcel. It writes a 0/1 presence flag,
 * followed by the Startdate's own fields only when the flag is 1, and the CREATOR reads them back
 * in that order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Monthpicker(
	val startdate: Startdate? = null
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		if (startdate == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			startdate.writeToParcel(dest, flags)
		}
	}

	companion object CREATOR : Parcelable.Creator<Monthpicker> {
		override fun createFromParcel(parcel: Parcel): Monthpicker {
			return Monthpicker(
				parcel.readInt().let { if (it == 0) null else Startdate.CREATOR.createFromParcel(parcel) }
			)
		}

		override fun newArray(size: Int): Array<Monthpicker?> {
			return arrayOfNulls(size)
		}
	}

}
