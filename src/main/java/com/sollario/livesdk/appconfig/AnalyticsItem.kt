/*
 * Carries one analytics configuration entry and flattens it into an Android Parcel and back.
 * writeToParcel writes the fields in constructor order, and the nested Creator reads them back in
 * that same order. The two must therefore change together: adding, removing or reordering a field
 * on one side shifts every later read. Nested objects are handled by their own writeToParcel and
 * CREATOR.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class AnalyticsItem(
    val defaultPwaEventProperties: DefaultPwaEventProperties? = null,
    val iosId: String? = null,
    val webId: String? = null,
    val defaultEventProperties: DefaultEventProperties? = null,
    val overrides: Overrides? = null,
    val useconfig: Boolean? = null,
    val forceLowerCase: Boolean? = null,
    val type: String? = null,
    val events: List<EventsItem?>? = null,
    val androidId: String? = null
) : Parcelable {

    // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested object's fields follow its flag directly, so the reader may call the matching
        // CREATOR only when it has read a 1.
        if (defaultPwaEventProperties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            defaultPwaEventProperties.writeToParcel(parcel, flags)
        }
        // Strings need no presence flag here because writeString and readString carry null
        // themselves.
        parcel.writeString(iosId)
        parcel.writeString(webId)
        if (defaultEventProperties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            defaultEventProperties.writeToParcel(parcel, flags)
        }
        if (overrides == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            overrides.writeToParcel(parcel, flags)
        }
        // A Boolean takes two ints, presence and then 1 or 0. So false is written as 1, 0 and null
        // as a single 0, and the reader's nested readInt must stay inside the flag check.
        if (useconfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (useconfig) 1 else 0)
        }
        if (forceLowerCase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (forceLowerCase) 1 else 0)
        }
        parcel.writeString(type)
        // The list is written as a flag, a size, then a flag per element with the element's body
        // only after a 1, so [a, null] becomes 1, 2, 1, a's fields, 0.
        if (events == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(events.size)
            for (item in events) {
                if (item == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(androidId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AnalyticsItem> {
        override fun createFromParcel(parcel: Parcel): AnalyticsItem {
            return AnalyticsItem(
                if (parcel.readInt() == 0) null else DefaultPwaEventProperties.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else DefaultEventProperties.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Overrides.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The size is read before any element, as the writer wrote it; each element
                    // then consumes its own presence flag.
                    val size = parcel.readInt()
                    val list = ArrayList<EventsItem?>(size)
                    for (i in 0 until size) {
                        list.add(if (parcel.readInt() == 0) null else EventsItem.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AnalyticsItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalyticsItem> = Creator()
    }

}
