/*
 * Holds two nullable selector strings and parcels them as two consecutive strings, nulls included;
 * createFromParcel reads them in the same order, so headerDataParserSelector must stay first on
 * both sides.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class AndroidReaderArticleParserSelector(
    val headerDataParserSelector: String? = null,
    val descriptionDataParserSelector: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headerDataParserSelector)
        parcel.writeString(descriptionDataParserSelector)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AndroidReaderArticleParserSelector> {
        override fun createFromParcel(parcel: Parcel): AndroidReaderArticleParserSelector {
            return AndroidReaderArticleParserSelector(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AndroidReaderArticleParserSelector?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field so Android can find the creator when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidReaderArticleParserSelector> = Creator()
    }

}
