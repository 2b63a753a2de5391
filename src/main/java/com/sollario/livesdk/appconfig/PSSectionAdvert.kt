/*
 * Holds six optional advert slots for a section and its articles, and flattens them to and from an
 * Android Parcel. writeToParcel writes each slot in declared order as a presence flag, 1 or 0,
 * followed by the item's own data when present. CREATOR reads the same six flags in the same
 * order, so the two sides must change together.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class PSSectionAdvert(
    val section: AdvertitemsItem? = null,
    val article: AdvertitemsItem? = null,
    val article2: AdvertitemsItem? = null,
    val articlebottom: AdvertitemsItem? = null,
    val articletop: AdvertitemsItem? = null,
    val topSectionval: AdvertitemsItem? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null slot writes only 0, so the reader must not read item data after a 0 flag.
        section?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        article?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        article2?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        articlebottom?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        articletop?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        topSectionval?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    /**
     * 0 signals no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PSSectionAdvert> {
            override fun createFromParcel(parcel: Parcel): PSSectionAdvert {
                // Arguments are evaluated left to right, matching the write order; a 0 flag gives
                // null without consuming any item data.
                return PSSectionAdvert(
                    parcel.readInt().takeIf { it != 0 }?.let { _ -> AdvertitemsItem.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { _ -> AdvertitemsItem.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { _ -> AdvertitemsItem.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { _ -> AdvertitemsItem.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { _ -> AdvertitemsItem.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { _ -> AdvertitemsItem.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<PSSectionAdvert?> {
                return arrayOfNulls(size)
            }
        }
    }
}
