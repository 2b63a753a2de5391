/*
 * A Parcelable tree node with a name, a type and optional children of the same class.
 * writeTypedList writes each child with its own writeToParcel, and the constructor reads the
 * children with MyContentItem.CREATOR. The whole subtree is therefore copied recursively, one
 * level per nested call.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class MyContentItem(
    val name: String? = null,
    val type: String? = null,
    val items: List<MyContentItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(MyContentItem.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MyContentItem> {
        override fun createFromParcel(parcel: Parcel): MyContentItem = MyContentItem(parcel)

        override fun newArray(size: Int): Array<MyContentItem?> = arrayOfNulls(size)
    }
}
