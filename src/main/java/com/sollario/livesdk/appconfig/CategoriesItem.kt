/*
 * A Parcelable category: a name and an optional list of ApplicationsItem. The typed-list calls
 * keep element order and null entries. A null list comes back null, and an empty list comes back
 * as an empty ArrayList.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class CategoriesItem(
    val name: String? = null,
    val applications: List<ApplicationsItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(ApplicationsItem.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeTypedList(applications)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoriesItem> {
        override fun createFromParcel(parcel: Parcel): CategoriesItem = CategoriesItem(parcel)

        override fun newArray(size: Int): Array<CategoriesItem?> = arrayOfNulls(size)
    }
}
