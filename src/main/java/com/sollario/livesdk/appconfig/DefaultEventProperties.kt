/*
 * Carries sixteen optional string values and copies them to and from an Android Parcel.
 * writeToParcel writes them in constructor order, and the CREATOR companion reads them back
 * positionally in that same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class DefaultEventProperties(
    val cd58: String? = null,
    val cd26: String? = null,
    val cd23: String? = null,
    val cd24: String? = null,
    val cd55: String? = null,
    val cd2: String? = null,
    val cd63: String? = null,
    val cd1: String? = null,
    val cd4: String? = null,
    val cd61: String? = null,
    val cd3: String? = null,
    val cd62: String? = null,
    val cd6: String? = null,
    val cd5: String? = null,
    val cd60: String? = null,
    val cd7: String? = null,
): Parcelable {

    /**
     * The order here is neither numeric nor alphabetical. It must match the constructor's
     * parameter order, because createFromParcel passes each read straight into the next parameter.
     * Null values pass through writeString without any flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cd58)
        parcel.writeString(cd26)
        parcel.writeString(cd23)
        parcel.writeString(cd24)
        parcel.writeString(cd55)
        parcel.writeString(cd2)
        parcel.writeString(cd63)
        parcel.writeString(cd1)
        parcel.writeString(cd4)
        parcel.writeString(cd61)
        parcel.writeString(cd3)
        parcel.writeString(cd62)
        parcel.writeString(cd6)
        parcel.writeString(cd5)
        parcel.writeString(cd60)
        parcel.writeString(cd7)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DefaultEventProperties> {
        override fun createFromParcel(parcel: Parcel): DefaultEventProperties {
            // The nth readString fills the nth parameter. If cd26 and cd23 are swapped in the
            // declaration but not in writeToParcel, each silently receives the other's value, and
            // no error is raised.
            return DefaultEventProperties(
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString(),
                parcel.readString(),parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DefaultEventProperties?> {
            return arrayOfNulls(size)
        }
    }
}
