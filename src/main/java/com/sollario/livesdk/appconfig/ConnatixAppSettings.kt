/*
 * A Parcelable holding three optional URL strings and an optional list of category strings, read
 * back in the order they are written.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ConnatixAppSettings(
    val domainURL: String? = null,
    val storeURL: String? = null,
    val appPageURL: String? = null,
    val appCategories: List<String?>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domainURL)
        parcel.writeString(storeURL)
        parcel.writeString(appPageURL)
        // writeStringList writes the count and then each entry. Null entries therefore stay null
        // inside the list, and a null list comes back null from createStringArrayList.
        parcel.writeStringList(appCategories)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConnatixAppSettings> {
        override fun createFromParcel(parcel: Parcel): ConnatixAppSettings = ConnatixAppSettings(parcel)

        override fun newArray(size: Int): Array<ConnatixAppSettings?> = arrayOfNulls(size)
    }
}
