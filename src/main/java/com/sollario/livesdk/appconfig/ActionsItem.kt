/*
 * Holds three optional strings and makes them Parcelable by writing and reading them in the same
 * fixed order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ActionsItem(
    val tabname: String? = null,
    val type: String? = null,
    val value: String? = null
) : Parcelable {

    /**
     * The write order must match the constructor argument order used in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabname)
        parcel.writeString(type)
        parcel.writeString(value)
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActionsItem> {
        override fun createFromParcel(parcel: Parcel): ActionsItem {
            return ActionsItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActionsItem?> {
            return arrayOfNulls(size)
        }
    }
}
