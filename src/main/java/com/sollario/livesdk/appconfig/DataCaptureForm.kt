/*
 * A Parcelable form: two optional message strings and an optional list of DataCaptureFormItem.
 * Fields travel in the order successMessage, doneButton, items. The list is read with
 * DataCaptureFormItem.CREATOR, which keeps element order and null entries, and a null list comes
 * back null.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class DataCaptureForm(
    val successMessage: String? = null,
    val doneButton: String? = null,
    val items: List<DataCaptureFormItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(DataCaptureFormItem.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(successMessage)
        parcel.writeString(doneButton)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DataCaptureForm> {
        override fun createFromParcel(parcel: Parcel): DataCaptureForm = DataCaptureForm(parcel)

        override fun newArray(size: Int): Array<DataCaptureForm?> = arrayOfNulls(size)
    }
}
