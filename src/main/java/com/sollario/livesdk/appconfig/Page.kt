/*
 * Carries a page's optional list of adverts, which may hold null entries, and parcels it with the
 * same presence-flag scheme: a flag for the list, then its size, then a flag and data for each
 * entry.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Page(
    val adverts: List<AdvertsItem?>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        adverts?.let {
            parcel.writeInt(1)
            // The size is written before the entries so the reader knows how many flag-and-item
            // pairs follow; an empty list writes 1 then 0.
            parcel.writeInt(it.size)
            it.forEach { item ->
                item?.let { advert ->
                    parcel.writeInt(1)
                    advert.writeToParcel(parcel, flags)
                } ?: parcel.writeInt(0)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Page> {
            override fun createFromParcel(parcel: Parcel): Page {
                return Page(
                    parcel.readInt().takeIf { it != 0 }?.let { _ ->
                        val count = parcel.readInt()
                        ArrayList<AdvertsItem?>(count).apply {
                            repeat(count) {
                                // Each null entry was written as flag 0 and is restored as null,
                                // so list positions stay unchanged.
                                add(parcel.readInt().takeIf { flag -> flag != 0 }?.let { _ ->
                                    AdvertsItem.CREATOR.createFromParcel(parcel)
                                })
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Page?> {
                return arrayOfNulls(size)
            }
        }
    }
}
