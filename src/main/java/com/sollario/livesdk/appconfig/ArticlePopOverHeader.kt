/*
 * ArticlePopOverHeader wraps an optional list of ActionsItem entries, each of which may itself be
 * null, and parcels it. The layout is a list presence flag, the element count, then for each
 * element a presence flag and the item's own data.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ArticlePopOverHeader(val actions: List<ActionsItem?>? = null): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ArticlePopOverHeader> = Creator()
    }

    class Creator : Parcelable.Creator<ArticlePopOverHeader> {

        override fun createFromParcel(parcel: Parcel): ArticlePopOverHeader {
            // When the outer flag is 0 the list stays null. An empty list is written as 1 then 0
            // and comes back as an empty ArrayList, not null.
            var list: ArrayList<ActionsItem?>? = null
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                // The capacity is preset to the count exactly as read from the parcel.
                list = ArrayList(count)
                for (i in 0 until count) {
                    list.add(if (parcel.readInt() == 0) null else ActionsItem.CREATOR.createFromParcel(parcel))
                }
            }
            return ArticlePopOverHeader(list)
        }

        override fun newArray(size: Int) = arrayOfNulls<ArticlePopOverHeader?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (actions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, [a, null] is written as 1, 2, 1, then a's data, then 0.
            parcel.writeInt(actions.size)
            for (actionsItem in actions) {
                if (actionsItem == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    actionsItem.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
