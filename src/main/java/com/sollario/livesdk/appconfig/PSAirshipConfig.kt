/*
 * Holds four optional configuration strings and makes them Parcelable, so one instance can be
 * written into a parcel and rebuilt elsewhere through CREATOR.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class PSAirshipConfig(
    val appKey: String? = null,
    val appSecret: String? = null,
    val appSite: String? = null,
    val pushPreferenceCenterID: String? = null
) : Parcelable {
    /**
     * Reads the strings positionally in the order writeToParcel writes them: appKey, appSecret,
     * appSite, then pushPreferenceCenterID. A null written for any field reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appKey)
        parcel.writeString(appSecret)
        parcel.writeString(appSite)
        parcel.writeString(pushPreferenceCenterID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PSAirshipConfig> {
        override fun createFromParcel(parcel: Parcel): PSAirshipConfig {
            return PSAirshipConfig(parcel)
        }

        override fun newArray(size: Int): Array<PSAirshipConfig?> {
            return arrayOfNulls(size)
        }
    }

}
