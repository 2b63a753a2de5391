/*
 * Describes one configured event by name, key and type, plus optional Properties and
 * PwaProperties, and parcels it. The three strings go first, then each nested object behind a
 * presence int. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class EventsItem(
        val eventName: String? = null,
        val configKey: String? = null,
        val eventType: String? = null,
        val properties: Properties? = null,
        val pwaProperties: PwaProperties? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        when (parcel.readInt()) {
            0 -> null
            else -> Properties.CREATOR.createFromParcel(parcel)
        },
        when (parcel.readInt()) {
            0 -> null
            else -> PwaProperties.CREATOR.createFromParcel(parcel)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventName)
        parcel.writeString(configKey)
        parcel.writeString(eventType)
        // Writing 1 before delegating to the nested writer tells the reader to call
        // Properties.CREATOR.
        when (properties) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                properties.writeToParcel(parcel, flags)
            }
        }
        when (pwaProperties) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                pwaProperties.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventsItem> {
        override fun createFromParcel(parcel: Parcel): EventsItem {
            return EventsItem(parcel)
        }

        override fun newArray(size: Int): Array<EventsItem?> {
            return arrayOfNulls(size)
        }
    }
}
