/*
 * Carries four optional icon settings through an Android Parcel; writeToParcel and
 * createFromParcel must use the same field order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class TopiconsItem(
	val icon: String? = null,
	val iconcolor: String? = null,
	val backcolor: String? = null,
	val buttonsize: Int? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(icon)
		parcel.writeString(iconcolor)
		parcel.writeString(backcolor)
		// A leading flag marks whether a button size follows
		if (buttonsize == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(buttonsize)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<TopiconsItem> {
		override fun createFromParcel(parcel: Parcel): TopiconsItem {
			// Strings come back in write order; a flag of 0 gives a null buttonsize, while a flag
			// of 1 followed by 48 gives buttonsize 48.
			return TopiconsItem(
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() == 0) null else parcel.readInt())
		}

		/**
		 * Returns an array of the requested size with every slot null, as Parcelable array reading
		 * expects.
		 */
		override fun newArray(size: Int): Array<TopiconsItem?> {
			return arrayOfNulls(size)
		}
	}
}
