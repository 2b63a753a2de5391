/*
 * Holds one section's values and lets Android pass it through a Parcel. writeToParcel flattens the
 * fields in declaration order, the Parcel constructor reads them back in that same order, and
 * CREATOR exposes that constructor to the framework. Writer and reader must stay in step, so any
 * field that is added, removed or reordered has to change in both places.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class SectionsItem(val sectionguid : String ?= null, var data : List<DataItem?> ?= null, val color : String ?= null, val name : String ?= null, val feedguid : String ?= null, val isSelectedTopic : Boolean = false, val pinned : Boolean = false, val isHidden : Boolean = false) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
    writeString(this@SectionsItem.sectionguid)
    // A leading 1 or 0 marks whether the list exists, which keeps a null list and an empty list
    // apart: null writes only 0, and an empty list writes 1 then a size of 0.
    if (this@SectionsItem.data == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(this@SectionsItem.data!!.size)
      this@SectionsItem.data!!.forEach {
        // Each element gets its own 0/1 marker, so the list [a, null] writes 1, 2, 1, then a's
        // fields, then 0.
        if (it == null) {
          parcel.writeInt(0)
        } else {
          parcel.writeInt(1)
          it.writeToParcel(parcel, flags)
        }
      }
    }
    writeString(this@SectionsItem.color)
    writeString(this@SectionsItem.name)
    writeString(this@SectionsItem.feedguid)
    parcel.writeInt(if (this@SectionsItem.isSelectedTopic) 1 else 0)
    parcel.writeInt(if (this@SectionsItem.pinned) 1 else 0)
    parcel.writeInt(if (this@SectionsItem.isHidden) 1 else 0)
  }

  /**
   * The reader consumes the same markers in the same order, and hands each present element to
   * DataItem.CREATOR.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      if (parcel.readInt() == 0) null else mutableListOf<DataItem?>().apply {
        repeat(parcel.readInt()) {
          this.add(if (parcel.readInt() == 0) null else
            DataItem.CREATOR.createFromParcel(parcel))}
      },
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt() != 0,
      parcel.readInt() != 0,
      parcel.readInt() != 0)

  class Creator : Parcelable.Creator<SectionsItem> {
    override fun createFromParcel(parcel: Parcel): SectionsItem = SectionsItem(parcel)

    override fun newArray(size: Int): Array<SectionsItem?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR:Parcelable.Creator<SectionsItem> = SectionsItem.Creator()
  }
}
