/*
 * Holds uid plus five optional string values and copies them to and from an Android Parcel. The
 * write order here must match the read order in the CREATOR companion.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class DefaultPwaEventProperties(
    val uid: String? = null,
    val cd6: String? = null,
    val cd27: String? = null,
    val cd47: String? = null,
    val cd48: String? = null,
    val cd46: String? = null
) : Parcelable {

    /**
     * Each value is written with writeString, so null needs no flag. A field added later needs a
     * write here and a read at the same position in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(cd6)
        parcel.writeString(cd27)
        parcel.writeString(cd47)
        parcel.writeString(cd48)
        parcel.writeString(cd46)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DefaultPwaEventProperties> {
        override fun createFromParcel(parcel: Parcel): DefaultPwaEventProperties {
            // The reads are positional, so the first value read becomes uid and the last becomes
            // cd46.
            return DefaultPwaEventProperties(
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DefaultPwaEventProperties?> {
            return arrayOfNulls(size)
        }
    }
}
