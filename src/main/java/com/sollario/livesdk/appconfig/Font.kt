/*
 * Packs five optional font fields into a Parcel and rebuilds them in the same sequence. The nested
 * headline is preceded by an int flag, which tells the reader whether to call Headline.CREATOR.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Font(
    val imagecaption: String? = null,
    val author: String? = null,
    val body: String? = null,
    val headline: Headline? = null,
    val subheadline: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagecaption)
        parcel.writeString(author)
        parcel.writeString(body)
        // A missing headline writes only 0. A present one writes 1 followed by the headline's own
        // fields.
        if (headline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            headline.writeToParcel(parcel, flags)
        }
        parcel.writeString(subheadline)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Font> {
        override fun createFromParcel(parcel: Parcel): Font {
            // The headline flag is read between body and subheadline. Reading it anywhere else
            // would shift every later value.
            return Font(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Headline.CREATOR.createFromParcel(parcel),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Font?> {
            return arrayOfNulls(size)
        }
    }

}
