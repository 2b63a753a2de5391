/*
 * Packs two environment flags and three required identifier strings into a Parcel, and CREATOR
 * rebuilds them. writeToParcel and createFromParcel must keep the same field order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class JalritraConfigs(val isSandBox: Boolean,val isStaging: Boolean,val jalritraSiteID : String,val appSecreatKey: String,val jalritraAccountID:String) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans travel as ints. The reader treats any non-zero value as true.
        parcel.writeInt(if (isSandBox) 1 else 0)
        parcel.writeInt(if (isStaging) 1 else 0)
        parcel.writeString(jalritraSiteID)
        parcel.writeString(appSecreatKey)
        parcel.writeString(jalritraAccountID)
    }

    companion object CREATOR : Parcelable.Creator<JalritraConfigs> {
        override fun createFromParcel(parcel: Parcel): JalritraConfigs {
            // Fields are read in write order. Each !! throws if a string slot holds null.
            return JalritraConfigs(parcel.readInt()!=0,parcel.readInt()!=0,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JalritraConfigs?> {
            return arrayOfNulls(size)
        }
    }
}
