/*
 * Describes one right-side tab (icon, dark icon, name, app bar text and a type/value pair) and
 * moves it through a Parcel as six strings in a fixed order. toTopBarNavigationIcon maps the tab
 * to a TopNavigationItem for the top bar.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.sollario.livesdk.navigation.TopNavigationItem

data class RighttabItem(
	val tabicon: String? = null,
	val tabname: String? = null,
	val appbartext: String? = null,
	val type: String? = null,
	val value: String? = null,
	val darktabicon: String? = null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
	parcel.writeString(tabicon)
	parcel.writeString(tabname)
	parcel.writeString(appbartext)
	parcel.writeString(type)
	parcel.writeString(value)
	parcel.writeString(darktabicon)
    }

    override fun describeContents(): Int {
	return 0
    }

    /**
     * Passes null in the third and seventh positions and leaves appbartext out of the resulting
     * item.
     */
    fun toTopBarNavigationIcon(): TopNavigationItem {
	return TopNavigationItem(
		tabicon,
		darktabicon,
		null,
		tabname,
		type, value, null)
    }

    class Creator : Parcelable.Creator<RighttabItem> {
	/**
	 * Reads the six strings in the order writeToParcel writes them, so any added field has to be
	 * placed identically in both methods.
	 */
	override fun createFromParcel(parcel: Parcel): RighttabItem {
	    return RighttabItem(
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString())
	}

	override fun newArray(size: Int): Array<RighttabItem?> {
	    return arrayOfNulls(size)
	}

    }

    companion object {
	@JvmField
	val CREATOR: Parcelable.Creator<RighttabItem> = Creator()
    }
}
