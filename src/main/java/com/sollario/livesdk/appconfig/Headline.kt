package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Headline(
		val size: Int? = null,
		val color: String? = null,
		val name: String? = null
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		// A 0 or 1 flag precedes the optional size so the reader knows whether an int follows; for
		// example, size 12 writes 1 then 12, while null writes only 0.
		if (size == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(size)
		}
		out.writeString(color)
		out.writeString(name)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Headline> {
			// Reads must follow the write order exactly, and any mismatch shifts every later
			// value.
			override fun createFromParcel(parcel: Parcel): Headline = with(parcel) {
				Headline(
					size = if (readInt() == 0) null else readInt(),
					color = readString(),
					name = readString()
				)
			}

			override fun newArray(size: Int): Array<Headline?> = arrayOfNulls(size)
		}
	}
}
