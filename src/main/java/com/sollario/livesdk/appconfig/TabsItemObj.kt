package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * tabItems has no SerializedName, so Gson matches it by the key "tabItems".
 */
data class TabsItemObj (

    @SerializedName("feedguid")
    val feedguid: String? = null,
    @SerializedName("header")
    val header: TabsItemHeader? = null,
    @SerializedName("sectionname")
    val sectionname: String? = null,
    @SerializedName("sectiontemplate")
    val sectiontemplate: String? = null,
    val tabItems: ArrayList<TabItems>? = null

) :Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if(parcel.readInt() == 0) null else TabsItemHeader.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else {
            val tabItems = ArrayList<TabItems>()
            val readTabItemSize = parcel.readInt()
            for (count in 0 until readTabItemSize) {
                tabItems.add(parcelableCreator<TabItems>().createFromParcel(parcel))
            }
            tabItems
        }
    ) {
    }

    /**
     * Field order here must match the constructor: feedguid, header flag and body, sectionname,
     * sectiontemplate, tabItems.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedguid)
        if(header == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            header.writeToParcel(parcel, flags)
        }
        parcel.writeString(sectionname)
        parcel.writeString(sectiontemplate)
        // Layout is flag, count, then each item. An empty list writes 1 then 0 and reads back as
        // an empty list, not null.
        if(tabItems == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(tabItems.size)
            for (item in tabItems) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabsItemObj> {
        override fun createFromParcel(parcel: Parcel): TabsItemObj {
            return TabsItemObj(parcel)
        }

        override fun newArray(size: Int): Array<TabsItemObj?> {
            return arrayOfNulls(size)
        }
    }
}
