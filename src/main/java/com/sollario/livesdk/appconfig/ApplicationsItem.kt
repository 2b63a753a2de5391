/*
 * Holds one application entry made of nullable fields and flattens it into an Android Parcel, so
 * it can be passed between components and rebuilt. writeToParcel writes the fields in a fixed
 * order, and the Float and Boolean fields go through presence-flag helpers. The nested Creator,
 * exposed as CREATOR, must read them back in exactly that order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ApplicationsItem(
	val image: String? = null,
	val selectedicon: String? = null,
	val publicationguid: String? = null,
	val ypos: Float? = null,
	val xpos: Float? = null,
	val apptype: String? = null,
	val icon: String? = null,
	val name: String? = null,
	val applicationguid: String? = null,
	val description: String? = null,
	val shortcode: String? = null,
	val value: String? = null,
	val hasEditions: Boolean? = null,
	val latesteditiondate: String? = null
) : Parcelable {

	/**
	 * The write order must match the argument order in createFromParcel; moving one line shifts
	 * every later read onto the wrong field.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(image)
		parcel.writeString(selectedicon)
		parcel.writeString(publicationguid)
		writeNullableFloat(parcel, ypos)
		writeNullableFloat(parcel, xpos)
		parcel.writeString(apptype)
		parcel.writeString(icon)
		parcel.writeString(name)
		parcel.writeString(applicationguid)
		parcel.writeString(description)
		parcel.writeString(shortcode)
		parcel.writeString(value)
		writeNullableBoolean(parcel, hasEditions)
		parcel.writeString(latesteditiondate)
	}

	override fun describeContents(): Int {
		return 0
	}

	// A leading int marks whether a nullable value follows (0 = null).
	private fun writeNullableFloat(parcel: Parcel, value: Float?) {
		if (value == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeFloat(value)
		}
	}

	/**
	 * A present Boolean takes two ints, the flag 1 and then 1 for true or 0 for false, so false is
	 * written as 1,0.
	 */
	private fun writeNullableBoolean(parcel: Parcel, value: Boolean?) {
		if (value == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(if (value) 1 else 0)
		}
	}

	class Creator : Parcelable.Creator<ApplicationsItem> {
		override fun createFromParcel(parcel: Parcel): ApplicationsItem {
			// The hasEditions expression reads the flag and reads the value only when the flag is
			// nonzero: 1,0 gives false and 0 gives null.
			return ApplicationsItem(
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() == 0) null else parcel.readFloat(),
				if (parcel.readInt() == 0) null else parcel.readFloat(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<ApplicationsItem?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ApplicationsItem> = Creator()
	}
}
