/*
 * Holds a tab header's image and text strings and an optional theme. Gson fills them from JSON,
 * and the class is also Parcelable. The parcel constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TabsItemHeader (

    @SerializedName("image")
    val image: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("theme")
    val theme: TabsItemTheme? = null

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else TabsItemTheme.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(text)
        // A 0 flag means no theme data follows. A 1 flag makes the constructor hand the parcel to
        // TabsItemTheme's reader at this exact position.
        if(theme == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            theme.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabsItemHeader> {
        override fun createFromParcel(parcel: Parcel): TabsItemHeader {
            return TabsItemHeader(parcel)
        }

        override fun newArray(size: Int): Array<TabsItemHeader?> {
            return arrayOfNulls(size)
        }
    }
}
