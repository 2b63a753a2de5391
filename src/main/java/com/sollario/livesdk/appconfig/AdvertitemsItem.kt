/*
 * Holds one advert entry's settings as nullable strings plus a string map, as read from app config
 * through Gson. It picks the ad unit, targeting and advert type for a phone or tablet, and also
 * moves itself through an Android Parcel. When an Android-specific field is non-empty it wins over
 * the generic one. writeToParcel and CREATOR.createFromParcel must use the same field order, and
 * the map is written as a presence flag and a size before its entries.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AdvertitemsItem (
        val phonesize: String? = null,
        val adunit: String? = null,
        val networkid: String? = null,
        val tabletsize: String? = null,
        val adunittablet: String? = null,
        val firstPlacementIndex: String? = null,
        val recurringPlacementIndex: String? = null,
        val targetting: String? = null,
        val values: Map<String, String>? = null,
        @SerializedName("adunitandroid") val adUnitAndroid: String? = null,
        @SerializedName("adunitandroidtablet") val adUnitAndroidTablet: String? = null,
        @SerializedName("targettingandroid") val targettingAndroid: String? = null
) : Parcelable {
    /**
     * Returns targettingAndroid unless it is null or empty, otherwise targetting, which may itself
     * be null.
     */
    fun targettingForDevice(): String? {
        if (!targettingAndroid.isNullOrEmpty()) return targettingAndroid
        return targetting
    }

    fun advertType(isPhone: Boolean): PSAdvertType? {
        // Only a tablet with a non-empty tabletsize uses it; every other case reads phonesize. For
        // example, isPhone=false, tabletsize="" and phonesize="mpu" give PSAdvertType.mpu.
        val advertType = if (!isPhone && !tabletsize.isNullOrEmpty()) tabletsize else phonesize
        // Matching is exact and case-sensitive, and null or any unlisted string gives null.
        return when (advertType) {
            "banner" -> PSAdvertType.banner
            "interstitial-phone" -> PSAdvertType.interstitialPhone
            "interstitial-tablet" -> PSAdvertType.interstitialTablet
            "banner-phone" -> PSAdvertType.bannerPhone
            "mpu" -> PSAdvertType.mpu
            "banner-tablet" -> PSAdvertType.bannerTablet
            "top-banner" -> PSAdvertType.topBanner
            else -> null
        }
    }

    /**
     * Each branch returns the first non-empty value in a fixed order. A tablet with only
     * adUnitAndroid and adunit set gets adUnitAndroid. The last fallback, adunit, is returned even
     * if it is null or empty.
     */
    fun adUnitForDevice(isPhone: Boolean): String? {
        return if (isPhone) {
            if (!adUnitAndroid.isNullOrEmpty()) adUnitAndroid else adunit
        } else {
            if (!adUnitAndroidTablet.isNullOrEmpty()) adUnitAndroidTablet
            else if (!adunittablet.isNullOrEmpty()) adunittablet
            else if (!adUnitAndroid.isNullOrEmpty()) adUnitAndroid
            else adunit
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.phonesize)
        out.writeString(this.adunit)
        out.writeString(this.networkid)
        out.writeString(this.tabletsize)
        out.writeString(this.adunittablet)
        out.writeString(this.firstPlacementIndex)
        out.writeString(this.recurringPlacementIndex)
        out.writeString(this.targetting)


        // The 0/1 flag lets the reader tell a null map from an empty one. A non-null map writes 1,
        // its size, then each key and value in iteration order.
        if (this.values == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.values.size)
            for (entry in this.values.entries) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
        // These three fields come after the map entries, so the reader must finish reading the map
        // before it reads them.
        out.writeString(this.adUnitAndroid)
        out.writeString(this.adUnitAndroidTablet)
        out.writeString(this.targettingAndroid)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AdvertitemsItem> = object : Parcelable.Creator<AdvertitemsItem> {
            override fun createFromParcel(parcel: Parcel): AdvertitemsItem {
                val phonesize = parcel.readString()
                val adunit = parcel.readString()
                val networkid = parcel.readString()
                val tabletsize = parcel.readString()
                val adunittablet = parcel.readString()
                val firstPlacementIndex = parcel.readString()
                val recurringPlacementIndex = parcel.readString()
                val targetting = parcel.readString()
                // Follows the writer's layout: a flag, then the size, then that many key/value
                // string pairs.
                val values: Map<String, String>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val valuesSize = parcel.readInt()
                    // LinkedHashMap keeps the entries in the order they were written.
                    val valuesTmp = LinkedHashMap<String?, String?>(valuesSize)
                    for (i in 0 until valuesSize) {
                        valuesTmp.put(parcel.readString(), parcel.readString())
                    }
                    // Entries are taken as read, nulls included
                    @Suppress("UNCHECKED_CAST")
                    valuesTmp as Map<String, String>
                }
                val adUnitAndroid = parcel.readString()
                val adUnitAndroidTablet = parcel.readString()
                val targettingAndroid = parcel.readString()

                // The arguments are passed by position in constructor order, so this call must
                // stay in step with the parameter list if fields are added or moved.
                return AdvertitemsItem(phonesize, adunit, networkid, tabletsize, adunittablet, firstPlacementIndex,
                        recurringPlacementIndex, targetting, values, adUnitAndroid, adUnitAndroidTablet, targettingAndroid)
            }

            override fun newArray(size: Int): Array<AdvertitemsItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
