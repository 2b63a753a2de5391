/*
 * A Parcelable wrapper around an optional BuildBundle. The bundle is written inline after a 0/1
 * flag rather than through writeParcelable, so no class name enters the parcel.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Build(
    val bundle: BuildBundle? = null
) : Parcelable {
    /**
     * Reads the flag first, then hands the same parcel to BuildBundle.CREATOR, mirroring the write
     * exactly.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else BuildBundle.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (bundle == null) parcel.writeInt(0) else { parcel.writeInt(1); bundle.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Build> {
        override fun createFromParcel(parcel: Parcel): Build = Build(parcel)

        override fun newArray(size: Int): Array<Build?> = arrayOfNulls(size)
    }
}
