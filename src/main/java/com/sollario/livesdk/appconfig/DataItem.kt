/*
 * Holds one section's configuration and converts it to and from a Parcel: a template, string data,
 * display text, a feed id, a gallery flag, one advert, and lists of widgets and adverts. Nested
 * PSSectionAdvert, SectionWidgetItem and AdvertsItem values are written by their own writeToParcel
 * and read back through their CREATORs, so each nested record sits inline in this stream.
 * writeToParcel and the Parcel constructor share one field order. Each nullable field that is not
 * a string or string list starts with a 0 (null) or 1 (present) flag.
 */
package com.sollario.livesdk.appconfig

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class DataItem(
        val template: String? = null,
        val data: List<String>? = null,
        val color: String? = null,
        val name: String? = null,
        val url: String? = null,
        val feedguid: String? = null,
        val loadgallery: Boolean? = null,
        val advert: PSSectionAdvert? = null,
        val rad: String = "",
        val widgets: List<SectionWidgetItem>? = null,
        val adverts: List<AdvertsItem>? = null,
        val imageLayoutMode: String? = null
): Parcelable {
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else PSSectionAdvert.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else mutableListOf<SectionWidgetItem>().apply {
                // The count is read once, after the flag. For example, two widgets are stored as
                // 1, 2, then two widget records.
                for (i in 0 until parcel.readInt()) {
                    add(SectionWidgetItem.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else mutableListOf<AdvertsItem>().apply {
                for (i in 0 until parcel.readInt()) {
                    add(AdvertsItem.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString()
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(template)
        parcel.writeStringList(data)
        parcel.writeString(color)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(feedguid)
        if (loadgallery == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            // loadgallery is a val, so the null check above smart-casts it without !!.
            parcel.writeInt(if (loadgallery) 1 else 0)
        }
        if (advert == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            advert.writeToParcel(parcel, flags)
        }
        parcel.writeString(rad)
        if (widgets == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            // The size is written ahead of the items so the reader knows how many records to read.
            // An empty list is stored as 1,0 and reads back as empty, not null.
            parcel.writeInt(widgets.size)
            for (i in widgets) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (adverts == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeInt(adverts.size)
            for (i in adverts) {
                i.writeToParcel(parcel, flags)
            }
        }
        // This is the last field in the stream. A new field has to go in the same position here
        // and in the Parcel constructor.
        parcel.writeString(imageLayoutMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataItem> {
        override fun createFromParcel(parcel: Parcel): DataItem {
            return DataItem(parcel)
        }

        override fun newArray(size: Int): Array<DataItem?> {
            return arrayOfNulls(size)
        }
    }
}
