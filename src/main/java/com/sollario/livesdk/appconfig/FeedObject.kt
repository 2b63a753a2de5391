/*
 * Carries three required text fields across an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, because a parcel stores values by
 * position, not by name.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class FeedObject(
    val feedguid: String,
    val sectionname: String,
    val sectiontemplate: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedguid)
        parcel.writeString(sectionname)
        parcel.writeString(sectiontemplate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedObject> {
        /**
         * Each readString result is forced non-null with !!, so a parcel holding a null string in
         * any of the three slots throws instead of building an object.
         */
        override fun createFromParcel(parcel: Parcel): FeedObject {
            return FeedObject(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FeedObject?> {
            return arrayOfNulls(size)
        }
    }

}
