/*
 * Holds one configuration item's strings and four nullable booleans, and writes them to a Parcel
 * in a fixed order. The Creator passes reads to the constructor by position, so its argument order
 * must match the write order exactly, or values silently shift into the wrong fields. Each
 * nullable Boolean takes one int, 0, when null, or two ints, 1 followed by 1 or 0, otherwise.
 * iconUrl is the only mutable property, and ItemgroupsItem embeds these records inline.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class ItemsItem(
        val text: String? = null,
        val type: String? = null,
        val value: String? = null,
        val isLocked: Boolean? = null,
        val name: String? = null,
        val maincoverheightconstraint: String? = null,
        val guid: String? = null,
        val islocked: Boolean? = null,
        val defaultlockstate: Boolean? = null,
        val covertype: String? = null,
        val hideonpwa: Boolean? = null,
        val feed: String? = null,
        val applicationGUID: String? = null,
        var iconUrl: String? = null

):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(value)
        // Nullable booleans are written as a presence flag followed by the value
        val isLocked = this.isLocked
        if (isLocked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, false is written as 1, 0 and null as a single 0, so the reader fetches
            // a second int only when the first is nonzero.
            parcel.writeInt(if (isLocked) 1 else 0)
        }
        parcel.writeString(name)
        parcel.writeString(maincoverheightconstraint)
        parcel.writeString(guid)
        // islocked is a separate property from isLocked and has its own slot in the stream.
        val islocked = this.islocked
        if (islocked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (islocked) 1 else 0)
        }
        val defaultlockstate = this.defaultlockstate
        if (defaultlockstate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (defaultlockstate) 1 else 0)
        }
        parcel.writeString(covertype)
        val hideonpwa = this.hideonpwa
        if (hideonpwa == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hideonpwa) 1 else 0)
        }
        parcel.writeString(feed)
        parcel.writeString(applicationGUID)
        // iconUrl is a var, so whatever value it holds at write time is the one parceled.
        parcel.writeString(iconUrl)
    }

    /**
     * Returning 0 declares no file descriptors in the parceled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ItemsItem> {
        override fun createFromParcel(parcel: Parcel): ItemsItem {
            // Each argument consumes the parcel in write order. In a boolean slot the
            // if-expression reads the flag and reads the value only in its else branch, so a null
            // leaves the next field's data unread.
            return ItemsItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<ItemsItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * CREATOR is exposed as a static field for the platform to find.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ItemsItem> = Creator()
    }
}
