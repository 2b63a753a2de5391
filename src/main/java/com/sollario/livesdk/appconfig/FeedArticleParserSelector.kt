/*
 * Keeps two selector strings, one for header data and one for description data, and parcels them
 * header first.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class FeedArticleParserSelector (
        val headerDataParserSelector : String? = null,
        val descriptionDataParserSelector : String? = null
): Parcelable {
    /**
     * Reads header then description. Changing the order on only one side would swap the two values
     * after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headerDataParserSelector)
        parcel.writeString(descriptionDataParserSelector)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the framework finds it as the static field when rebuilding this type from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FeedArticleParserSelector> {
        override fun createFromParcel(parcel: Parcel): FeedArticleParserSelector {
            return FeedArticleParserSelector(parcel)
        }

        override fun newArray(size: Int): Array<FeedArticleParserSelector?> {
            return arrayOfNulls(size)
        }
    }
}
