/*
 * Turns a footer style into Parcel data and back by hand. Each nullable non-string field is
 * written as an int flag: 1 followed by the value, or 0 alone. createFromParcel must read the
 * fields in the same order writeToParcel writes them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Footer(

	val isFlat: Boolean? = null,

	val buttoncolor: String? = null,

	val items: List<ItemsItem>? = null,

	val highlightcolor: String? = null,

	val cornerRadius: CornerRadius? = null,

	val backgroundcolor: String? = null
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Footer> {
			override fun createFromParcel(parcel: Parcel): Footer {
				// Example: isFlat false is read as the ints 1, 0 and becomes false, while a lone 0
				// becomes null.
				return Footer(
					isFlat = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
					buttoncolor = parcel.readString(),
					items = if (parcel.readInt() == 0) null else ArrayList<ItemsItem?>().apply {
						repeat(parcel.readInt()) {
							add(if (parcel.readInt() == 0) null else ItemsItem.CREATOR.createFromParcel(parcel))
						}
					} as List<ItemsItem>?,
					highlightcolor = parcel.readString(),
					cornerRadius = if (parcel.readInt() != 0) CornerRadius.CREATOR.createFromParcel(parcel) else null,
					backgroundcolor = parcel.readString()
				)
			}

			override fun newArray(size: Int): Array<Footer?> = arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		this.isFlat?.let {
			parcel.writeInt(1)
			parcel.writeInt(if (it) 1 else 0)
		} ?: parcel.writeInt(0)
		parcel.writeString(buttoncolor)
		// A list is written as a presence flag, its size, then a flag and body for each element;
		// an element flag of 0 is read back as a null entry.
		this.items?.let { items ->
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
		parcel.writeString(highlightcolor)
		this.cornerRadius?.let {
			parcel.writeInt(1)
			it.writeToParcel(parcel, flags)
		} ?: parcel.writeInt(0)
		parcel.writeString(backgroundcolor)
	}
}
