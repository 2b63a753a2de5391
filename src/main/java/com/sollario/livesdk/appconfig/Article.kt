/*
 * Article holds optional FontStyle settings for each text role of an article and moves them across
 * Android Parcels. writeToParcel writes each field in declaration order as an int flag (0 absent,
 * 1 present) followed by the nested FontStyle's own data. Creator.createFromParcel reads the
 * fields back in that same order, so both sides must list them identically. CREATOR is a @JvmField
 * so that Android's Parcelable lookup finds it as a public static field.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null, so Article() yields an all-absent style set. The constructor's
 * parameter order is the order createFromParcel fills positionally.
 */
data class Article(
    val imagecaption: FontStyle? = null,
    val author: FontStyle? = null,
    val body: FontStyle? = null,
    val category: FontStyle? = null,
    val headline: FontStyle? = null,
    val subheadline: FontStyle? = null,
    val timestamp: FontStyle? = null,
    val authoremail: FontStyle? = null) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Article> = Creator()
    }

    class Creator : Parcelable.Creator<Article> {

        // Each field is preceded by a presence flag: 0 means null
        override fun createFromParcel(parcel: Parcel) = Article(
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FontStyle.CREATOR.createFromParcel(parcel))

        /**
         * Returns an array of the requested length filled with nulls, which the framework uses
         * when unparceling arrays of Article.
         */
        override fun newArray(size: Int) = arrayOfNulls<Article?>(size)
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, for this object.
     */
    override fun describeContents() = 0

    /**
     * Adding, removing or reordering a field here without the same change in createFromParcel
     * shifts every later read. For example, if only body is set, the output is 0, 0, 1, then the
     * body data, then 0, 0, 0, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (imagecaption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested layout belongs to FontStyle and must match what FontStyle.CREATOR reads
            // back.
            imagecaption.writeToParcel(parcel, flags)
        }

        if (author == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            author.writeToParcel(parcel, flags)
        }

        if (body == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            body.writeToParcel(parcel, flags)
        }

        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category.writeToParcel(parcel, flags)
        }

        if (headline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            headline.writeToParcel(parcel, flags)
        }

        if (subheadline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subheadline.writeToParcel(parcel, flags)
        }

        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            timestamp.writeToParcel(parcel, flags)
        }

        if (authoremail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            authoremail.writeToParcel(parcel, flags)
        }
    }
}
