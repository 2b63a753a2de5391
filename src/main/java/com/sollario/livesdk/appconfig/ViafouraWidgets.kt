/*
 * Holds a nullable list of ViafouraItem entries and a loader URL string, filled from JSON by Gson
 * and made Parcelable by hand. writeToParcel writes a presence flag and a size for the list, then
 * a presence flag before each item, then the URL. createFromParcel reads the same ints in the same
 * order and hands each present item to the ViafouraItem creator. widgetloaderURL is a var, so it
 * can be changed after construction.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.google.gson.annotations.SerializedName

data class ViafouraWidgets(
    @SerializedName("items")
    val items: List<ViafouraItem?>? = null,
    @SerializedName("widgetloaderURL")
    var widgetloaderURL: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ViafouraWidgets> {
        override fun createFromParcel(parcel: Parcel): ViafouraWidgets {
            return ViafouraWidgets(
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<ViafouraItem?>(count).apply {
                        repeat(count) {
                            // Each item has its own flag before it, so null entries keep their
                            // place in the list.
                            add(if (parcel.readInt() == 0) null else parcelableCreator<ViafouraItem>().createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ViafouraWidgets?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents() = 0

    // A leading 0/1 marks whether the list and each of its items are present
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        parcel.run{
            if(items == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(items.size)
                items.forEach {
                    if(it == null) writeInt(0)
                    else{
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    }
                }

            }
            // The URL is written after all item data, so it must also be read last.
            writeString(widgetloaderURL)
        }

}
