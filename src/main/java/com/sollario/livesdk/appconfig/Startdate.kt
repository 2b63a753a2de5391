/*
 * Parcels a month and a year, each nullable, with a presence marker written before every value.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Startdate(val month : Int ?= null, val year : Int ?= null) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
    // For example, month 3 and year null write 1, 3, 0. Because the reader takes the marker first,
    // swapping the order on either side would shift every later read.
    val month = this@Startdate.month
    if (month == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      writeInt(month)
    }
    val year = this@Startdate.year
    if (year == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      writeInt(year)
      }
  }

  /**
   * Arguments are evaluated left to right, which keeps each marker read before its value.
   */
  constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt())

  class Creator : Parcelable.Creator<Startdate> {
    override fun createFromParcel(parcel: Parcel): Startdate = Startdate(parcel)

    override fun newArray(size: Int): Array<Startdate?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR:Parcelable.Creator<Startdate> = Startdate.Creator()
  }
}
