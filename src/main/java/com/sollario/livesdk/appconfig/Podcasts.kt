/*
 * Moves a tab name and a nullable list of nullable ItemsItem entries through a Parcel. Each
 * present item writes its own fields inline through its writeToParcel, and createFromParcel reads
 * them back with ItemsItem.CREATOR in the same sequence. A null list is kept distinct from an
 * empty one.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Podcasts(
	val tabName: String? = null,
	val items: List<ItemsItem?>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        // A 0/1 presence flag precedes the list and each of its items
        val items = this.items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count lets the reader know how many item slots follow.
            parcel.writeInt(items.size)
            for (item in items) {
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // Example: the list [a, null] writes 1, 2, 1, a's fields, 0.
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Podcasts> {
        override fun createFromParcel(parcel: Parcel): Podcasts {
            val tabName = parcel.readString()
            var items: ArrayList<ItemsItem?>? = null
            // A zero flag leaves items null rather than empty. Otherwise the count drives the
            // loop.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                items = ArrayList(size)
                repeat(size) {
                    // Each slot reads its own presence flag first, mirroring the writer.
                    items.add(if (parcel.readInt() == 0) null else ItemsItem.CREATOR.createFromParcel(parcel))
                }
            }
            return Podcasts(
                tabName,
                items
            )
        }

        override fun newArray(size: Int): Array<Podcasts?> {
            return arrayOfNulls(size)
        }
    }
}
