/*
 * Turns a header style, with its tab lists, logos, heights and nested header objects, into Parcel
 * data and back by hand. writeToParcel and createFromParcel walk the thirteen fields in one fixed
 * order, so any reorder or added field must change both, or later fields read the wrong ints.
 * Nullable non-string values and lists carry a leading int flag, 1 for present and 0 for null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Header(

	val lefttab: List<LefttabItem>? = null,

	val isFlat: Boolean? = null,

	val headerlogo: String? = null,

	val naturalheight: Int? = null,

	val homeheight: Int? = null,

	val buttoncolor: String? = null,

	val footercolor: String? = null,

	val articlePopOverHeader: ArticlePopOverHeader? = null,

	val readerHeader: ReaderHeader? = null,

	val righttab: List<RighttabItem>? = null,

	val cornerRadius: CornerRadius? = null,

	val backgroundcolor: String? = null,

	val darkheaderlogo: String? = null
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Header> {
			override fun createFromParcel(parcel: Parcel): Header {
				// Example: a homeheight of 64 is read as flag 1, then 64; for a null naturalheight
				// only a 0 is read, and the next read is homeheight's flag.
				return Header(
					lefttab = if (parcel.readInt() == 0) null else ArrayList<LefttabItem?>().apply {
						repeat(parcel.readInt()) {
							// Left tab items come from the kotlinx.parcelize creator lookup, while
							// right tab items use the type's CREATOR field directly; either way
							// each element is preceded by its own 1 or 0 flag.
							add(if (parcel.readInt() == 0) null else parcelableCreator<LefttabItem>().createFromParcel(parcel))
						}
					} as List<LefttabItem>?,
					isFlat = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					headerlogo = parcel.readString(),
					naturalheight = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					homeheight = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					buttoncolor = parcel.readString(),
					footercolor = parcel.readString(),
					articlePopOverHeader = if (parcel.readInt() == 0) null else ArticlePopOverHeader.CREATOR.createFromParcel(parcel),
					readerHeader = if (parcel.readInt() == 0) null else ReaderHeader.CREATOR.createFromParcel(parcel),
					righttab = if (parcel.readInt() == 0) null else ArrayList<RighttabItem?>().apply {
						repeat(parcel.readInt()) {
							add(if (parcel.readInt() == 0) null else RighttabItem.CREATOR.createFromParcel(parcel))
						}
					} as List<RighttabItem>?,
					cornerRadius = if (parcel.readInt() != 0) CornerRadius.CREATOR.createFromParcel(parcel) else null,
					backgroundcolor = parcel.readString(),
					darkheaderlogo = parcel.readString()
				)
			}

			override fun newArray(size: Int): Array<Header?> = arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		this.lefttab?.let { items ->
			parcel.writeInt(1)
			// The size follows the presence flag so the reader knows how many flagged elements
			// come next; an empty list writes 1, 0 and reads back as an empty list.
			parcel.writeInt(items.size)
			items.forEach { item ->
				if (item == null) {
					parcel.writeInt(0)
				} else {
					parcel.writeInt(1)
					item.writeToParcel(parcel, flags)
				}
			}
		} ?: parcel.writeInt(0)
		this.isFlat?.let {
			parcel.writeInt(1)
			parcel.writeInt(if (it) 1 else 0)
		} ?: parcel.writeInt(0)
		parcel.writeString(headerlogo)
		// An Int value of 0 is still stored as 1, 0, so a zero height survives the round trip and
		// stays distinct from null.
		this.naturalheight?.let {
			parcel.writeInt(1)
			parcel.writeInt(it)
		} ?: parcel.writeInt(0)
		this.homeheight?.let {
			parcel.writeInt(1)
			parcel.writeInt(it)
		} ?: parcel.writeInt(0)
		parcel.writeString(buttoncolor)
		parcel.writeString(footercolor)
		this.articlePopOverHeader?.let {
			parcel.writeInt(1)
			it.writeToParcel(parcel, flags)
		} ?: parcel.writeInt(0)
		this.readerHeader?.let {
			parcel.writeInt(1)
			it.writeToParcel(parcel, flags)
		} ?: parcel.writeInt(0)
		this.righttab?.let { items ->
			parcel.writeInt(1)
			parcel.writeInt(items.size)
			items.forEach { item ->
				if (item == null) {
					parcel.writeInt(0)
				} else {
					parcel.writeInt(1)
					item.writeToParcel(parcel, flags)
				}
			}
		} ?: parcel.writeInt(0)
		this.cornerRadius?.let {
			parcel.writeInt(1)
			it.writeToParcel(parcel, flags)
		} ?: parcel.writeInt(0)
		parcel.writeString(backgroundcolor)
		parcel.writeString(darkheaderlogo)
	}
}
