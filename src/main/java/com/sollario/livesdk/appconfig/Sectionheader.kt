/*
 * Parcelable pair of optional strings, fontcolor and backgroundcolor, written and read back in
 * that order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Sectionheader(
  val fontcolor: String? = null,
  val backgroundcolor: String? = null,
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
  )

  /**
   * No presence flags are needed here, because writeString and readString carry null strings
   * themselves.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(fontcolor)
    parcel.writeString(backgroundcolor)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Sectionheader> {
    override fun createFromParcel(parcel: Parcel): Sectionheader {
      return Sectionheader(parcel)
    }

    override fun newArray(size: Int): Array<Sectionheader?> {
      return arrayOfNulls(size)
    }
  }
}
