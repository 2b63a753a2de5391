/*
 * A Parcelable config with four optional strings and an optional nested ConnatixAppSettings. The
 * nested object sits third, behind a 0/1 flag, and is written inline with its own writeToParcel.
 * The reader must therefore hand the parcel to ConnatixAppSettings.CREATOR at exactly that point.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ConnatixConfig(
    val playerId: String? = null,
    val customerId: String? = null,
    val appSettings: ConnatixAppSettings? = null,
    val customizationSettings: String? = null,
    val baseHref: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ConnatixAppSettings.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playerId)
        parcel.writeString(customerId)
        // When appSettings is null only 0 is written, and the reader goes straight on to
        // customizationSettings.
        if (appSettings == null) parcel.writeInt(0) else { parcel.writeInt(1); appSettings.writeToParcel(parcel, flags) }
        parcel.writeString(customizationSettings)
        parcel.writeString(baseHref)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConnatixConfig> {
        override fun createFromParcel(parcel: Parcel): ConnatixConfig = ConnatixConfig(parcel)

        override fun newArray(size: Int): Array<ConnatixConfig?> = arrayOfNulls(size)
    }
}
