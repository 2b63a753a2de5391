/*
 * Carries two optional app ID strings and makes the pair Parcelable, so it can be written into a
 * parcel and restored elsewhere.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class OneSignalConfig(
    val oneSignalAppIDIOS: String? = null,
    val oneSignalAppIDAndroid: String? = null
) : Parcelable {
    /**
     * Reads the iOS ID first and the Android ID second, matching writeToParcel. Changing the order
     * on only one side would swap the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(oneSignalAppIDIOS)
        parcel.writeString(oneSignalAppIDAndroid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OneSignalConfig> {
        override fun createFromParcel(parcel: Parcel): OneSignalConfig {
            return OneSignalConfig(parcel)
        }

        override fun newArray(size: Int): Array<OneSignalConfig?> {
            return arrayOfNulls(size)
        }
    }

}
