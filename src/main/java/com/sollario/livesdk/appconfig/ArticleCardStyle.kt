/*
 * ArticleCardStyle carries card appearance options and serializes them to a Parcel: a background
 * color string, two optional flags and an optional Radius. The color goes through writeString,
 * which carries null itself. Each nullable Boolean and the Radius is preceded by an int presence
 * flag, and createFromParcel reads the fields back in the same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ArticleCardStyle(
    val backgroundColor: String? = null,
    val flatCard: Boolean? = null,
    val showBottomSeparator: Boolean? = null,
    val radius: Radius? = null) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ArticleCardStyle> = Creator()
    }

    class Creator : Parcelable.Creator<ArticleCardStyle> {

        /**
         * Each Boolean takes two ints, a flag and then a value, so a present false reads as 1 then
         * 0 and comes back as false rather than null.
         */
        override fun createFromParcel(parcel: Parcel) = ArticleCardStyle(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else Radius.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int) = arrayOfNulls<ArticleCardStyle?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundColor)

        if (flatCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // True is written as 1 and false as 0. The reader tests != 0, so any nonzero value
            // decodes as true.
            parcel.writeInt(
                if (flatCard) {
                    1
                } else {
                    0
                })
        }

        if (showBottomSeparator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(
                if (showBottomSeparator) {
                    1
                } else {
                    0
                })
        }

        if (radius == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Radius layout is delegated and is read back by Radius.CREATOR.
            radius.writeToParcel(parcel, flags)
        }
    }
}
