/*
 * Wraps a single nullable string called any and parcels it as one string. A null value is written
 * by writeString and comes back as null from readString.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Search(
    val any: String? = null
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
	parcel.writeString(any)
    }

    override fun describeContents(): Int {
	return 0
    }

    class Creator : Parcelable.Creator<Search> {
	override fun createFromParcel(parcel: Parcel): Search {
	    return Search(
		parcel.readString())
	}

	override fun newArray(size: Int): Array<Search?> {
	    return arrayOfNulls(size)
	}
    }

    companion object {
	@JvmField
	val CREATOR: Parcelable.Creator<Search> = Creator()
    }
}
