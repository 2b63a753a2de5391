/*
 * Carries a list of item groups and an optional label flag across a Parcel. writeToParcel and the
 * Parcel constructor write and read the fields in the same fixed order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Settings(val itemgroups : List<ItemgroupsItem?> ?= null, val hideSollarioLabel : Boolean ?= null) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
    // This uses the same list marker and per-element markers as the list encoding, so null lists,
    // empty lists and null elements all survive the round trip.
    if (this@Settings.itemgroups == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(this@Settings.itemgroups!!.size)
      this@Settings.itemgroups!!.forEach {
        if (it == null) {
          parcel.writeInt(0)
        } else {
          parcel.writeInt(1)
          it.writeToParcel(parcel, flags)
        }
      }
    }
    // A nullable Boolean takes up to two ints: null writes 0, true writes 1 then 1, and false
    // writes 1 then 0. The constructor reads the marker first and reads the value only when the
    // marker is nonzero.
    val hideSollarioLabel = this@Settings.hideSollarioLabel
    if (hideSollarioLabel == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(if (hideSollarioLabel) 1 else 0)
    }
  }

  constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else mutableListOf<ItemgroupsItem?>().apply {
        repeat(parcel.readInt()) {
          this.add(if (parcel.readInt() == 0) null else
            ItemgroupsItem.CREATOR.createFromParcel(parcel))}
      },
      if (parcel.readInt() == 0) null else parcel.readInt() != 0)

  class Creator : Parcelable.Creator<Settings> {
    override fun createFromParcel(parcel: Parcel): Settings = Settings(parcel)

    override fun newArray(size: Int): Array<Settings?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR:Parcelable.Creator<Settings> = Settings.Creator()
  }
}
