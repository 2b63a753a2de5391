package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Tcf (

    @SerializedName("tcString")
    val tcString: String? = null

) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()) {
    }

    /**
     * writeString accepts null, so a missing tcString reads back as null without a separate
     * presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tcString)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tcf> {
        override fun createFromParcel(parcel: Parcel): Tcf {
            return Tcf(parcel)
        }

        override fun newArray(size: Int): Array<Tcf?> {
            return arrayOfNulls(size)
        }
    }
}
