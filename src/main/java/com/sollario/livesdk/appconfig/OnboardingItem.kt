/*
 * Holds five optional strings for one onboarding entry and makes them Parcelable, so an entry can
 * be written into a parcel and rebuilt elsewhere. The parcel constructor reads the strings back in
 * the order writeToParcel writes them, and CREATOR is what Android calls to rebuild an entry or
 * make an array of them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class OnboardingItem(
    val icon: String? = null,
    val header: String? = null,
    val description: String? = null,
    val type: String? = null,
    val title: String? = null
) : Parcelable {
    /**
     * Reads positionally, so its order must match writeToParcel exactly. A null written for any
     * field reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(header)
        parcel.writeString(description)
        parcel.writeString(type)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnboardingItem> {
        override fun createFromParcel(parcel: Parcel): OnboardingItem {
            return OnboardingItem(parcel)
        }

        override fun newArray(size: Int): Array<OnboardingItem?> {
            return arrayOfNulls(size)
        }
    }

}
