/*
 * Defines the image layout modes and makes them Parcelable. It writes the constant's name as a
 * string and looks it up again on read.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

/**
 * App config images layout mode.
 */
enum class ImageLayoutMode : Parcelable {
    GROWING,
    FILL,
    FIT,
    BLUR_BACKGROUND;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageLayoutMode> {
        override fun createFromParcel(parcel: Parcel): ImageLayoutMode {
            // valueOf throws IllegalArgumentException for a name with no matching constant, and !!
            // throws when the string read is null.
            return ImageLayoutMode.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ImageLayoutMode?> {
            return arrayOfNulls(size)
        }
    }
}
