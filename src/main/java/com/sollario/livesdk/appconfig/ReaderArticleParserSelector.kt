/*
 * A Parcelable holding no data: writeToParcel writes nothing, and createFromParcel constructs a
 * new ReaderArticleParserSelector without touching the parcel.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

class ReaderArticleParserSelector : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReaderArticleParserSelector> {
        override fun createFromParcel(parcel: Parcel): ReaderArticleParserSelector = ReaderArticleParserSelector()

        override fun newArray(size: Int): Array<ReaderArticleParserSelector?> = arrayOfNulls(size)
    }
}

