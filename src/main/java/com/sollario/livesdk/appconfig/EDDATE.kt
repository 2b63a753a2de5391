/*
 * Carries one optional format string and lets it travel inside a Parcel, writing and reading that
 * single string in the same position.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class EDDATE (val format: String? = null) : Parcelable {
    /**
     * A null format written by writeToParcel reads back here as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(format)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EDDATE> {
        override fun createFromParcel(parcel: Parcel): EDDATE {
            return EDDATE(parcel)
        }

        override fun newArray(size: Int): Array<EDDATE?> {
            return arrayOfNulls(size)
        }
    }
}
