/*
 * Holds an optional type and value string pair and lets it travel through an Android Parcel.
 * writeToParcel and Creator.createFromParcel must handle the two strings in the same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Right(
    val type: String? = null,
    val value: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
	parcel.writeString(type)
	parcel.writeString(value)
    }

    override fun describeContents(): Int {
	return 0
    }

    class Creator : Parcelable.Creator<Right> {
	/**
	 * Reads type and then value, matching the write order. Swapping either side would silently
	 * exchange the two fields.
	 */
	override fun createFromParcel(parcel: Parcel): Right {
	    return Right(
		parcel.readString(),
		parcel.readString())
	}

	override fun newArray(size: Int): Array<Right?> {
	    return arrayOfNulls(size)
	}
    }

    companion object {
	@JvmField
	val CREATOR: Parcelable.Creator<Right> = Creator()
    }
}
