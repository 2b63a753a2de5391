/*
 * Writes a menu description into a Parcel and rebuilds it in the same field order: section header,
 * header text, item groups, cell item and two colour strings. Each nested object is guarded by a
 * 0/1 flag. The item group list uses one flag for the list itself, then its size, then a flag for
 * each element, so both a null list and null entries survive the round trip.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class Menu(
	val sectionheader: Sectionheader? = null,

	val headertext: String? = null,

	val itemgroups: List<ItemgroupsItem?>? = null,

	val cellitem: Cellitem? = null,

	val highlightcolor: String? = null,

	val backgroundcolor: String? = null
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		if (sectionheader == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			sectionheader.writeToParcel(dest, flags)
		}
		dest.writeString(headertext)
		// For two groups where the second is null, this writes 1, 2, 1, the first group's fields,
		// then 0.
		if (itemgroups == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(itemgroups.size)
			for (item in itemgroups) {
				if (item == null) {
					dest.writeInt(0)
				} else {
					dest.writeInt(1)
					item.writeToParcel(dest, flags)
				}
			}
		}
		if (cellitem == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			cellitem.writeToParcel(dest, flags)
		}
		dest.writeString(highlightcolor)
		dest.writeString(backgroundcolor)
	}

	companion object CREATOR : Parcelable.Creator<Menu> {
		override fun createFromParcel(parcel: Parcel): Menu {
			return Menu(
				parcel.readInt().let { if (it == 0) null else Sectionheader.createFromParcel(parcel) },
				parcel.readString(),
				parcel.readInt().let {
					if (it == 0) {
						null
					} else {
						// each element is preceded by a null flag
						val size = parcel.readInt()
						// The list is sized from the count read from the parcel. If that count
						// differs from what writeToParcel wrote, every later field is read from
						// the wrong place.
						val list = ArrayList<ItemgroupsItem?>(size)
						for (i in 0 until size) {
							list.add(if (parcel.readInt() == 0) null else ItemgroupsItem.CREATOR.createFromParcel(parcel))
						}
						list
					}
				},
				parcel.readInt().let { if (it == 0) null else Cellitem.createFromParcel(parcel) },
				parcel.readString(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<Menu?> {
			return arrayOfNulls(size)
		}
	}

}
