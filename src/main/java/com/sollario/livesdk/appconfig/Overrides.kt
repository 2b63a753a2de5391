/*
 * Bundles five optional nested Parcelable values into one parcel so that the whole set can be
 * restored together. Each field is preceded by an int flag: 0 means null and nothing follows, and
 * 1 means the nested object's own writeToParcel output follows. The parcel constructor reads each
 * flag and, for any non-zero value, passes the parcel to that type's CREATOR in the same field
 * order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Overrides(
        val dATE: DATE? = null,
        val eDDATE: EDDATE? = null,
        val uSERREGISTERED: USERREGISTERED? = null,
        val uSERAUTHLEVEL: USERAUTHLEVEL? = null,
        val uSERAUTHTYPE: USERAUTHTYPE? = null
) : Parcelable {
    /**
     * Example: when only uSERAUTHLEVEL is set, the constructor reads the flags 0, 0 and 0, then
     * the flag 1 and that object's data, then a final 0. The result has four null fields.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DATE.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else EDDATE.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else USERREGISTERED.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else USERAUTHLEVEL.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else USERAUTHTYPE.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * The field order here must mirror the constructor, or each nested reader would consume
     * another field's data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dATE == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dATE.writeToParcel(parcel, flags)
        }
        if (eDDATE == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            eDDATE.writeToParcel(parcel, flags)
        }
        if (uSERREGISTERED == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            uSERREGISTERED.writeToParcel(parcel, flags)
        }
        if (uSERAUTHLEVEL == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            uSERAUTHLEVEL.writeToParcel(parcel, flags)
        }
        if (uSERAUTHTYPE == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            uSERAUTHTYPE.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Overrides> {
        override fun createFromParcel(parcel: Parcel): Overrides {
            return Overrides(parcel)
        }

        override fun newArray(size: Int): Array<Overrides?> {
            return arrayOfNulls(size)
        }
    }

}
