/*
 * Holds the settings for one data capture form field and converts them to and from an Android
 * Parcel. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * Strings are written directly, while the nullable Boolean and the nullable map each start with a
 * 0/1 presence flag. CREATOR is the hook the framework uses to rebuild instances.
 */
package com.sollario.livesdk.appconfig

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class DataCaptureFormItem(
        var label: String? = null,
        var regex: String? = null,
        var isRequired: Boolean? = null,
        var returnValue: String? = null,
        var errorMessage: String? = null,
        var validationRules: Map<String,String>? = null
): Parcelable {
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel): this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableMapOf<String,String>().apply {
                // The range end is read once, before the loop, as the entry count. Pairs then
                // follow as key, value, so a count of 2 is followed by k1, v1, k2, v2.
                for (i in 0 until parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(regex)
        if (isRequired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isRequired!!) 1 else 0)
        }
        parcel.writeString(returnValue)
        parcel.writeString(errorMessage)
        if (validationRules == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writing the size ahead of the pairs tells the reader how many pairs to consume. An
            // empty map is stored as 1,0 and reads back as an empty map, not null.
            parcel.writeInt(validationRules!!.size)
            for ((k,v) in validationRules!!) {
                parcel.writeString(k)
                parcel.writeString(v)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataCaptureFormItem> {
        override fun createFromParcel(parcel: Parcel): DataCaptureFormItem {
            return DataCaptureFormItem(parcel)
        }

        override fun newArray(size: Int): Array<DataCaptureFormItem?> {
            return arrayOfNulls(size)
        }
    }
}
