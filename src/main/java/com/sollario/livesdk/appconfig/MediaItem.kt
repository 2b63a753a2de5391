/*
 * Carries four optional strings that describe a media entry and copies them through a Parcel. Gson
 * fills tabName from the JSON key "tabname".
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MediaItem(
	val name: String? = null,

	val type: String? = null,

	@field:SerializedName("tabname")
	val tabName: String? = null,

	val value: String? = null
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
		dest.writeString(type)
		dest.writeString(tabName)
		dest.writeString(value)
	}

	companion object CREATOR : Parcelable.Creator<MediaItem> {
		override fun createFromParcel(parcel: Parcel): MediaItem {
			// Reads the four strings in the same order writeToParcel wrote them. A null string
			// written by Parcel.writeString comes back as null, so no presence flags are needed
			// here.
			return MediaItem(
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<MediaItem?> {
			return arrayOfNulls(size)
		}
	}

}
