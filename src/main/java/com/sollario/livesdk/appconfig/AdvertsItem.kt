/*
 * Describes one advert slot, with a screen, a position, a type and a list of AdvertitemsItem
 * entries. It maps its position to the placeholder tags used to fill a template, and moves itself
 * through an Android Parcel. Each non-null item in the list is written and read by
 * AdvertitemsItem's own parcel code, so that layout must stay in step with this one.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class AdvertsItem (

        val repeat: Boolean? = null,
        val screen: String? = null,
        val position: String? = null,
        val type: String? = null,
        val advertitems: List<AdvertitemsItem?>? = null,
        val value: String? = null
) : Parcelable {
    /**
     * A null or unlisted position falls back to the base Advert tags without the true flag. For
     * "paragraph", paragraph 0 uses the base tags. Any other number uses the Advert.2 network and
     * ad unit tags but keeps the shared Advert.Targetting tag.
     */
    fun templateTags(paragraph: Int): TemplateTags {
        return when (position) {
            "bottom" -> TemplateTags("{{{Advert.BannerBottom.NetworkCode}}}", "{{{Advert.BannerBottom.AdUnit}}}", "{{{Advert.BannerBottom.Targetting}}}")
            "top" -> TemplateTags("{{{Advert.BannerTop.NetworkCode}}}", "{{{Advert.BannerTop.AdUnit}}}", "{{{Advert.BannerTop.Targetting}}}")
            "video" -> TemplateTags("{{{Advert.Video.NetworkCode}}}", "{{{Advert.Video.AdUnit}}}", "{{{Advert.Video.Targetting}}}")
            "paragraph" -> if (paragraph == 0) TemplateTags("{{{Advert.NetworkCode}}}", "{{{Advert.AdUnit}}}", "{{{Advert.Targetting}}}", true) else TemplateTags("{{{Advert.2.NetworkCode}}}", "{{{Advert.2.AdUnit}}}", "{{{Advert.Targetting}}}", true)
            else -> TemplateTags("{{{Advert.NetworkCode}}}", "{{{Advert.AdUnit}}}", "{{{Advert.Targetting}}}")
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Two ints are written here, a presence flag and then 1 or 0, so null and false stay apart
        // after parceling.
        if (this.repeat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.repeat) 1 else 0)
        }
        out.writeString(this.screen)
        out.writeString(this.position)
        out.writeString(this.type)

        if (this.advertitems == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.advertitems.size)
            // Each entry is prefixed with 0 for null, or 1 followed by the item's fields, so null
            // entries keep their place in the list.
            for (advertsItem in this.advertitems) {
                if (advertsItem == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    advertsItem.writeToParcel(out, flags)
                }
            }
        }

        out.writeString(this.value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvertsItem> = object : Parcelable.Creator<AdvertsItem> {
            override fun createFromParcel(parcel: Parcel): AdvertsItem {
                // The value int is read only when the presence flag is non-zero, and any non-zero
                // value counts as true.
                val repeat = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val screen = parcel.readString()
                val position = parcel.readString()
                val type = parcel.readString()
                val advertitems: MutableList<AdvertitemsItem?>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    // mapTo fills the pre-sized ArrayList and returns it. Each slot reads its own
                    // 0/1 flag before it reads an item.
                    val advertitemsSize = parcel.readInt()
                    val advertitemsTmp = ArrayList<AdvertitemsItem?>(advertitemsSize)
                    (0 until advertitemsSize).mapTo(advertitemsTmp) { if (parcel.readInt() == 0) null else AdvertitemsItem.CREATOR.createFromParcel(parcel) }
                }
                // Read last, because the writer puts value after the list.
                val value = parcel.readString()

                return AdvertsItem(repeat, screen, position, type, advertitems, value)
            }

            override fun newArray(size: Int): Array<AdvertsItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
