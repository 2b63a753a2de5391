/*
 * Holds two optional strings and moves them through a Parcel. It writes android first and ios
 * second, and reads them back in that same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class FireBase(
    val android: String? = null,
    val ios: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(android)
        parcel.writeString(ios)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FireBase> {
        /**
         * Nulls pass straight through, because readString may return null and both constructor
         * parameters accept it.
         */
        override fun createFromParcel(parcel: Parcel): FireBase {
            return FireBase(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<FireBase?> {
            return arrayOfNulls(size)
        }
    }

}
