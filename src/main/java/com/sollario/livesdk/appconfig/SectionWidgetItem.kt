/*
 * Parcelable holder for a widget item made of feed, count, title and templateTag. writeToParcel
 * writes these four values in order and the parcel constructor reads them back in the same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class SectionWidgetItem(
    val feed: String,
    val count: Int = 5,
    val title: String,
    val templateTag: String
) : Parcelable {
    /**
     * Each !! throws if a string reads back as null. The default count of 5 applies only to direct
     * construction, because a parcel always supplies its own count.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feed)
        parcel.writeInt(count)
        parcel.writeString(title)
        parcel.writeString(templateTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SectionWidgetItem> {
        override fun createFromParcel(parcel: Parcel): SectionWidgetItem {
            return SectionWidgetItem(parcel)
        }

        override fun newArray(size: Int): Array<SectionWidgetItem?> {
            return arrayOfNulls(size)
        }
    }

}
