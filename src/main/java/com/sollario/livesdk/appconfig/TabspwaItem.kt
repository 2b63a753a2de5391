package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class TabspwaItem (

    val tabicon : String? = null,
    val tabname : String? = null,
    val appbartext : String? = null,
    val type : String? = null,
    val value : String? = null

) :Parcelable {
     constructor(parcel: Parcel) : this(
         parcel.readString(),
         parcel.readString(),
         parcel.readString(),
         parcel.readString(),
         parcel.readString()
     ) {
     }

     /**
      * These five writes must stay in the order of the constructor's reads. Strings need no
      * presence flag because writeString accepts null.
      */
     override fun writeToParcel(parcel: Parcel, flags: Int) {
          parcel.writeString(tabicon)
          parcel.writeString(tabname)
          parcel.writeString(appbartext)
          parcel.writeString(type)
          parcel.writeString(value)
     }

     override fun describeContents(): Int {
          return 0
     }
     companion object CREATOR : Parcelable.Creator<TabspwaItem> {
          override fun createFromParcel(parcel: Parcel): TabspwaItem {
               return TabspwaItem(parcel)
          }

          override fun newArray(size: Int): Array<TabspwaItem?> {
               return arrayOfNulls(size)
          }
     }
}
