/*
 * Carries a named, typed group of ItemsItem entries through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must mirror each other exactly: two strings, then a list presence flag,
 * the size, and for each element a presence flag followed by that element's own fields. Reading an
 * element goes through ItemsItem.CREATOR, so ItemsItem's writer and reader must also stay in step.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ItemgroupsItem(
        val name: String? = null,
        val type: String? = null,
        val items: List<ItemsItem?>? = null

):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        // Presence flag, then size, then each element behind its own presence flag
        val items = this.items
        // A null list writes only 0 and no size, so the reader returns null. An empty list writes
        // 1 then 0, so null and empty stay distinct.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                if (item == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                // The element's fields follow its flag directly with no length prefix, so the
                // reader must consume exactly what ItemsItem writes.
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ItemgroupsItem> {
        override fun createFromParcel(parcel: Parcel): ItemgroupsItem {
            val name = parcel.readString()
            val type = parcel.readString()
            var items: ArrayList<ItemsItem?>? = null
            // For example, the list [a, null] is written as 1, 2, 1, then a's fields, then 0, and
            // is read back in that same order.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                items = ArrayList(size)
                var i = 0
                while (i != size) {
                    items.add(if (parcel.readInt() == 0) null else ItemsItem.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return ItemgroupsItem(name, type, items)
        }

        override fun newArray(size: Int): Array<ItemgroupsItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ItemgroupsItem> = Creator()
    }
}
