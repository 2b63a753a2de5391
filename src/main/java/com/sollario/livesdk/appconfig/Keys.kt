/*
 * Groups seven nullable string settings and passes them through a Parcel as a plain sequence of
 * strings, with no flags or counts. writeToParcel and the Creator depend on the same field order,
 * so reordering either side shifts values between fields without any error. Null strings are
 * handled by writeString and readString themselves.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Keys(
        val auth0audience: String? = null,
        val auth0iosclientid: String? = null,
        val comscorepubsecret: String? = null,
        val auth0androidclientid: String? = null,
        val auth0scheme: String? = null,
        val comscorepubid: String? = null,
        val auth0domain: String? = null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(auth0audience)
        parcel.writeString(auth0iosclientid)
        parcel.writeString(comscorepubsecret)
        parcel.writeString(auth0androidclientid)
        parcel.writeString(auth0scheme)
        parcel.writeString(comscorepubid)
        parcel.writeString(auth0domain)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Keys> {
        override fun createFromParcel(parcel: Parcel): Keys {
            // Arguments are read by position, so, for example, the fourth string read becomes
            // auth0androidclientid because it was the fourth written.
            return Keys(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * newArray returns an array of nulls that the framework fills in.
         */
        override fun newArray(size: Int): Array<Keys?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Keys> = Creator()
    }
}
