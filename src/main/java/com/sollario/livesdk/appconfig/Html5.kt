/*
 * Holds four optional config values and moves them through an Android Parcel. The private
 * constructor, used by CREATOR, must read the fields in the order writeToParcel writes them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Html5(
	val oldreaderprompt: Boolean? = null,
	val readerprompttext: String? = null,
	val readerpromptcolor: String? = null,
	val url: String? = null
) : Parcelable {
	private constructor(parcel: Parcel) : this(
		if (parcel.readInt() == 0) null else parcel.readInt() != 0,
		parcel.readString(),
		parcel.readString(),
		parcel.readString()
	)

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The inner writeInt(1) runs before the outer call, so a non-null flag is written as a
		// marker then its value (true gives 1, 1), and null is a single 0.
		parcel.writeInt(if (oldreaderprompt == null) 0 else { parcel.writeInt(1); if (oldreaderprompt) 1 else 0 })
		parcel.writeString(readerprompttext)
		parcel.writeString(readerpromptcolor)
		parcel.writeString(url)
	}

	companion object CREATOR : Parcelable.Creator<Html5> {
		override fun createFromParcel(parcel: Parcel): Html5 = Html5(parcel)
		override fun newArray(size: Int): Array<Html5?> = arrayOfNulls(size)
	}
}
