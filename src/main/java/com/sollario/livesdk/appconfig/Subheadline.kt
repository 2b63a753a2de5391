/*
 * Parcels a size, a colour and a name. The size gets a presence marker, while the two strings go
 * through writeString, which records null on its own.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Subheadline(val size : Int ?= null, val color : String ?= null, val name : String ?= null) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
    // A null size writes a single 0, and a size of 14 writes 1 then 14. The constructor mirrors
    // this before it reads the two strings in the same order.
    val size = this@Subheadline.size
    if (size == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      writeInt(size)
    }
    writeString(this@Subheadline.color)
    writeString(this@Subheadline.name)
  }

  constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString(),
      parcel.readString())

  class Creator : Parcelable.Creator<Subheadline> {
    override fun createFromParcel(parcel: Parcel): Subheadline = Subheadline(parcel)

    override fun newArray(size: Int): Array<Subheadline?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR:Parcelable.Creator<Subheadline> = Subheadline.Creator()
  }
}
