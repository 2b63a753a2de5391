/*
 * Groups two BorderStyle values and a SectionNameTheme for styling a section front, each of them
 * optional, and flattens them into a Parcel. For each slot, writeToParcel emits a presence flag
 * and then the child's own fields. Creator reads the slots back in the same order: image border,
 * then divider line, then section name theme.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class SectionFrontTheme (
    val imageBorder: BorderStyle? = null,
    val dividerLine: BorderStyle? = null,
    val sectionNameTheme: SectionNameTheme? = null
):Parcelable{

    // Each nullable child is preceded by an int flag: 0 = absent, 1 = present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
	if (imageBorder == null) {
	    parcel.writeInt(0)
	} else {
	    parcel.writeInt(1)
	    // Delegates to the child's own writer, so the bytes that follow this flag are exactly what
	    // BorderStyle writes for itself.
	    imageBorder.writeToParcel(parcel, flags)
	}
	if (dividerLine == null) {
	    parcel.writeInt(0)
	} else {
	    parcel.writeInt(1)
	    dividerLine.writeToParcel(parcel, flags)
	}
	if (sectionNameTheme == null) {
	    parcel.writeInt(0)
	} else {
	    parcel.writeInt(1)
	    sectionNameTheme.writeToParcel(parcel, flags)
	}
    }

    override fun describeContents(): Int {
	return 0
    }

    class Creator : Parcelable.Creator<SectionFrontTheme> {
	override fun createFromParcel(parcel: Parcel): SectionFrontTheme {
	    // Each readInt consumes one flag before its matching child. For example, flags 1, 0, 1
	    // build imageBorder and sectionNameTheme and leave dividerLine null.
	    return SectionFrontTheme(
		if (parcel.readInt() == 0) null else BorderStyle.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() == 0) null else BorderStyle.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() == 0) null else SectionNameTheme.CREATOR.createFromParcel(parcel)
	    )
	}

	override fun newArray(size: Int): Array<SectionFrontTheme?> {
	    return arrayOfNulls(size)
	}
    }

    companion object {
	@JvmField
	val CREATOR: Parcelable.Creator<SectionFrontTheme> = Creator()
    }
}
