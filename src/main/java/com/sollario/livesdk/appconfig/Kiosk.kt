/*
 * Kiosk holds a set of optional settings values (strings, integers, a boolean, a list of
 * CategoriesItem and a Font) and can be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order. If a field is added, removed or reordered in one method, the other must
 * change the same way, or every later read is misaligned. Nested CategoriesItem and Font values
 * are written by their own writeToParcel and read by their own CREATOR.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null, so a Kiosk built with no arguments has all values null, and the
 * data class gives value-based equals and copy.
 */
data class Kiosk(

    val backgroundgradientbottom: String? = null,
    val kiosktype: String? = null,
    val indicatorcolor: String? = null,
    val backgroundimage: String? = null,
    val backgroundwidth: Int? = null,
    val backgroundheight: Int? = null,
    val selectedcolor: String? = null,
    val backgroundcolor: String? = null,
    val availablecolor: String? = null,
    val backgroundgradienttop: String? = null,
    val design: String? = null,
    val storeAppSelection: Boolean? = null,
    val indicatorsize: Int? = null,
    val sortorder: String? = null,
    val categories: List<CategoriesItem?>? = null,
    val tabletlockrotation: String? = null,
    val headercolor: String? = null,
    val phonelockrotation: String? = null,
    val font: Font? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Kiosk> = object : Parcelable.Creator<Kiosk> {
            override fun createFromParcel(source: Parcel): Kiosk {
                val backgroundgradientbottom = source.readString()
                val kiosktype = source.readString()
                val indicatorcolor = source.readString()
                val backgroundimage = source.readString()
                // The presence flag is read first, and the value is read only when the flag is
                // nonzero. For example, the ints 1, 640 give 640, while a 0 gives null and
                // consumes no second int.
                val backgroundwidth = if (source.readInt() == 0) null else source.readInt()
                val backgroundheight = if (source.readInt() == 0) null else source.readInt()
                val selectedcolor = source.readString()
                val backgroundcolor = source.readString()
                val availablecolor = source.readString()
                val backgroundgradienttop = source.readString()
                val design = source.readString()
                // The boolean is stored as an int after its flag. The ints 1, 0 give false, and a
                // single 0 gives null.
                val storeAppSelection = if (source.readInt() == 0) null else source.readInt() != 0
                val indicatorsize = if (source.readInt() == 0) null else source.readInt()
                val sortorder = source.readString()
                val categories: List<CategoriesItem?>?
                categories = if (source.readInt() == 0) {
                    null
                } else {
                    mutableListOf<CategoriesItem?>().apply {
                        repeat(source.readInt()) {
                            // CategoriesItem.CREATOR must consume exactly what
                            // CategoriesItem.writeToParcel wrote, or the fields after the list are
                            // read from the wrong position.
                            add(if (source.readInt() == 0) null else CategoriesItem.CREATOR.createFromParcel(source))
                        }
                    }
                }
                val tabletlockrotation = source.readString()
                val headercolor = source.readString()
                val phonelockrotation = source.readString()
                val font = if (source.readInt() == 0) null else Font.CREATOR.createFromParcel(source)
                return Kiosk(
                    backgroundgradientbottom,
                    kiosktype,
                    indicatorcolor,
                    backgroundimage,
                    backgroundwidth,
                    backgroundheight,
                    selectedcolor,
                    backgroundcolor,
                    availablecolor,
                    backgroundgradienttop,
                    design,
                    storeAppSelection,
                    indicatorsize,
                    sortorder,
                    categories,
                    tabletlockrotation,
                    headercolor,
                    phonelockrotation,
                    font
                )
            }

            // Supplies typed arrays when Parcel reads arrays of Kiosk.
            override fun newArray(size: Int): Array<Kiosk?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        // A return of 0 reports that no special objects, such as file descriptors, are written.
        return 0
    }

    // Nullable values are written with a leading presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(backgroundgradientbottom)
        dest.writeString(kiosktype)
        dest.writeString(indicatorcolor)
        dest.writeString(backgroundimage)
        if (backgroundwidth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundwidth)
        }
        if (backgroundheight == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundheight)
        }
        dest.writeString(selectedcolor)
        dest.writeString(backgroundcolor)
        dest.writeString(availablecolor)
        dest.writeString(backgroundgradienttop)
        dest.writeString(design)
        if (storeAppSelection == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (storeAppSelection) 1 else 0)
        }
        if (indicatorsize == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(indicatorsize)
        }
        dest.writeString(sortorder)
        if (categories == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size is written before the elements so the reader's repeat loop knows how many
            // entries to consume, including null ones.
            dest.writeInt(categories.size)
            categories.forEach {
                if (it == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeString(tabletlockrotation)
        dest.writeString(headercolor)
        dest.writeString(phonelockrotation)
        if (font == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Font is the last value written, matching the last read in createFromParcel.
            font.writeToParcel(dest, flags)
        }
    }
}
