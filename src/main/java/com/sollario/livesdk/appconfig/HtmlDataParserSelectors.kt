/*
 * Bundles three optional parser selector objects and moves them through an Android Parcel. Each
 * field is written as a presence int: 0 for null, or 1 followed by the nested object's own
 * writeToParcel output. The private constructor reads them back in the same order through each
 * type's CREATOR.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class HtmlDataParserSelectors(
	val feedArticleParserSelector: FeedArticleParserSelector? = null,
	val androidReaderArticleParserSelector: AndroidReaderArticleParserSelector? = null,
	val readerArticleParserSelector: ReaderArticleParserSelector? = null
) : Parcelable {
	/**
	 * Each readInt consumes a presence marker. The nested CREATOR must then read exactly what its
	 * writeToParcel wrote, or every later field is read from the wrong position.
	 */
	private constructor(parcel: Parcel) : this(
		if (parcel.readInt() == 0) null else FeedArticleParserSelector.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() == 0) null else AndroidReaderArticleParserSelector.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() == 0) null else ReaderArticleParserSelector.CREATOR.createFromParcel(parcel)
	)

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (feedArticleParserSelector == null) parcel.writeInt(0) else { parcel.writeInt(1); feedArticleParserSelector.writeToParcel(parcel, flags) }
		if (androidReaderArticleParserSelector == null) parcel.writeInt(0) else { parcel.writeInt(1); androidReaderArticleParserSelector.writeToParcel(parcel, flags) }
		if (readerArticleParserSelector == null) parcel.writeInt(0) else { parcel.writeInt(1); readerArticleParserSelector.writeToParcel(parcel, flags) }
	}

	companion object CREATOR : Parcelable.Creator<HtmlDataParserSelectors> {
		override fun createFromParcel(parcel: Parcel): HtmlDataParserSelectors = HtmlDataParserSelectors(parcel)
		override fun newArray(size: Int): Array<HtmlDataParserSelectors?> = arrayOfNulls(size)
	}
}
