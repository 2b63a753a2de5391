/*
 * Wraps two optional nested parcelables, sectionfront and article. Each is written as a 0/1
 * presence flag, followed, when the flag is 1, by that object's own writeToParcel output.
 * createFromParcel reads the flags and objects back in that same order.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class Fonts(
    val sectionfront: Sectionfront? = null,
    val article: Article? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (sectionfront == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sectionfront.writeToParcel(parcel, flags)
        }
        // The article flag comes after all of sectionfront's data. The reader's second readInt
        // lands on it only if Sectionfront.CREATOR consumes exactly what sectionfront wrote.
        if (article == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            article.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fonts> {
        override fun createFromParcel(parcel: Parcel): Fonts {
            return Fonts(
                if (parcel.readInt() == 0) null else Sectionfront.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Article.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Fonts?> {
            return arrayOfNulls(size)
        }
    }

}
