/*
 * Holds five optional text values for a widget's button, title and description, filled from JSON
 * keys by Gson and passed between Android components as a Parcelable. writeToParcel writes the
 * five strings in declaration order, and CREATOR.createFromParcel reads them back by position into
 * the constructor, so both lists must stay in the same order. Null strings survive the round trip
 * because Parcel.writeString accepts null and readString returns it.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ViafouraUiConfig(
    @SerializedName("viafouraWidgetButtonColour")
    val viafouraWidgetButtonColour: String? = null,
    @SerializedName("viafouraWidgetButtonText")
    val viafouraWidgetButtonText: String? = null,
    @SerializedName("viafouraWidgetDescription")
    val viafouraWidgetDescription: String? = null,
    @SerializedName("viafouraWidgetTitle")
    val viafouraWidgetTitle: String? = null,
    @SerializedName("viafouraWidgetTitleColour")
    val viafouraWidgetTitleColour: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ViafouraUiConfig> {
        override fun createFromParcel(parcel: Parcel): ViafouraUiConfig {
            // The arguments are positional: the nth readString fills the nth constructor
            // parameter, matching the write order in writeToParcel.
            return ViafouraUiConfig(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ViafouraUiConfig?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    override fun describeContents()  = 0

    /**
     * Adding, removing or reordering a field here needs the same change in createFromParcel;
     * otherwise values shift into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viafouraWidgetButtonColour)
        parcel.writeString(viafouraWidgetButtonText)
        parcel.writeString(viafouraWidgetDescription)
        parcel.writeString(viafouraWidgetTitle)
        parcel.writeString(viafouraWidgetTitleColour)
    }
}
