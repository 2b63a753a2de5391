/*
 * Pairs a mutable name with an optional list of content items and copies both through a Parcel.
 * The list is written as a presence flag, then its size, then each item's fields back to back with
 * no flag per item. The CREATOR reads back the same layout.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class Mycontent(
	var name: String?,

	val items: List<MyContentItem>?
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
		if (items == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(items.size)
			for (item in items) {
				item.writeToParcel(dest, flags)
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<Mycontent> {
		override fun createFromParcel(parcel: Parcel): Mycontent {
			return Mycontent(
				parcel.readString(),
				parcel.readInt().let {
					if (it == 0) {
						null
					} else {
						// elements are written without null flags
						val size = parcel.readInt()
						// The element type is non-null, so the items need no flags. The outer flag
						// still keeps a null list apart from an empty one, which is written as 1
						// followed by 0.
						val list = ArrayList<MyContentItem>(size)
						for (i in 0 until size) {
							list.add(MyContentItem.createFromParcel(parcel))
						}
						list
					}
				}
			)
		}

		override fun newArray(size: Int): Array<Mycontent?> {
			return arrayOfNulls(size)
		}
	}

}
