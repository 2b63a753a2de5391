/*
 * Holds an optional left part and an optional right part, and writes them into an Android Parcel
 * and reads them back by hand. Each part is written as an int flag, 0 for null and 1 for present.
 * The part's own fields follow only when the flag is 1.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Masthead(
	val left: Left? = null,

	val right: Right? = null
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		if (left == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			left.writeToParcel(dest, flags)
		}
		if (right == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			right.writeToParcel(dest, flags)
		}
	}

	companion object CREATOR : Parcelable.Creator<Masthead> {
		override fun createFromParcel(parcel: Parcel): Masthead {
			// Left is read before right because writeToParcel wrote them in that order; swapping
			// them would make each read consume the other part's bytes.
			return Masthead(
				parcel.readInt().let { if (it == 0) null else parcelableCreator<Left>().createFromParcel(parcel) },
				parcel.readInt().let { if (it == 0) null else Right.CREATOR.createFromParcel(parcel) }
			)
		}

		override fun newArray(size: Int): Array<Masthead?> {
			return arrayOfNulls(size)
		}
	}

}
