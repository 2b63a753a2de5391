package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TabsItemTheme (

    @SerializedName("accentColor")
    val accentColor: String? = null,
    @SerializedName("foregroundColor")
    val foregroundColor: String? = null,
    @SerializedName("useSecondaryFont")
    val useSecondaryFont: Boolean? = null

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accentColor)
        parcel.writeString(foregroundColor)
        // The nullable Boolean takes two ints: a presence flag, then 1 or 0. So false writes 1,0
        // and null writes only 0.
        if(useSecondaryFont == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (useSecondaryFont) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabsItemTheme> {
        override fun createFromParcel(parcel: Parcel): TabsItemTheme {
            return TabsItemTheme(parcel)
        }

        override fun newArray(size: Int): Array<TabsItemTheme?> {
            return arrayOfNulls(size)
        }
    }
}
