/*
 * Holds an optional caption size, color and name, writes them to an Android Parcel, and reads them
 * back in the same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Imagecaption(
	val size: Int? = null,
	val color: String? = null,
	val name: String? = null
) : Parcelable {
	private constructor(parcel: Parcel) : this(
		if (parcel.readInt() == 0) null else parcel.readInt(),
		parcel.readString(),
		parcel.readString()
	)

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The inner writeInt(1) runs first, so size 12 becomes the ints 1, 12 and null becomes a
		// lone 0, matching the two reads in the constructor.
		parcel.writeInt(if (size == null) 0 else { parcel.writeInt(1); size })
		parcel.writeString(color)
		parcel.writeString(name)
	}

	companion object CREATOR : Parcelable.Creator<Imagecaption> {
		override fun createFromParcel(parcel: Parcel): Imagecaption = Imagecaption(parcel)
		override fun newArray(size: Int): Array<Imagecaption?> = arrayOfNulls(size)
	}
}
