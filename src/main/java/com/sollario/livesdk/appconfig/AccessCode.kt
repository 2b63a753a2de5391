/*
 * Holds five optional text fields that Gson fills from the JSON keys named in each SerializedName
 * annotation, and makes them Parcelable so an instance can be passed between Android components.
 * writeToParcel and createFromParcel must handle the fields in the same order, because a Parcel
 * stores values by position and not by name.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AccessCode(
    @SerializedName("accesshint")
    val accesshint: String? = null,

    @SerializedName("codebutton")
    val codebutton: String? = null,

    @SerializedName("codeerror")
    val codeerror: String? = null,

    @SerializedName("head")
    val head: String? = null,

    @SerializedName("subhead")
    val subhead: String? = null
) : Parcelable {

    /**
     * Writes in constructor order; swapping any two writes would swap those values when the object
     * is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accesshint)
        parcel.writeString(codebutton)
        parcel.writeString(codeerror)
        parcel.writeString(head)
        parcel.writeString(subhead)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin exposes this named companion as a static field called CREATOR, which Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AccessCode> {
        override fun createFromParcel(parcel: Parcel): AccessCode {
            return AccessCode(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AccessCode?> {
            return arrayOfNulls(size)
        }
    }
}
