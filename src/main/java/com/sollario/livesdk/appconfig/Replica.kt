/*
 * Carries replica reader settings (image sizes, navigation bar fixes, lock flags, advert,
 * features, cover type) between Android components through a Parcel. writeToParcel emits the
 * seventeen properties in declaration order, and Creator.createFromParcel reads them back in that
 * same order, passing each result positionally to the constructor. Int and Boolean values are each
 * preceded by an int flag, strings use writeString/readString, the advert travels as a
 * Serializable, and ReaderFeatures writes itself after its own flag. Any change to a property's
 * position or encoding must be made on both sides together.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import com.sollario.reader_sdk.component.`object`.config.PSAdvert

/**
 * Every property is optional and defaults to null, so Replica() parcels as a run of 0 flags and
 * null strings and advert. islocked and isLocked are distinct properties, each with its own slot.
 */
data class Replica(
    val imageheightlow: Int? = null,
    val fixphonenavbar: Boolean? = null,
    val imagewidth: Int? = null,
    val imageheight: Int? = null,
    val fitWidth: Boolean? = null,
    val advert: PSAdvert? = null,
    val islocked: Boolean? = null,
    val advertid: String? = null,
    val imagewidthlow: Int? = null,
    val pubguid: String? = null,
    val replicaurl: String? = null,
    val readerFeatures: ReaderFeatures? = null,
    val fixtabletnavbar: Boolean? = null,
    val pageBrowersShowPlaceholderImage: Boolean? = null,
    val isLocked: Boolean? = null,
    val offlineModeCacheArticles: Boolean? = null,
    val covertype: String? = null
) : Parcelable {

    class Creator : Parcelable.Creator<Replica> {
        /**
         * Each readInt() == 0 check consumes the presence flag, and only a nonzero flag triggers a
         * second read for the value. For example, an imageheightlow of 480 arrives as 1, 480 and
         * yields 480, whereas null arrives as a single 0, so the next read already belongs to
         * fixphonenavbar. Booleans come back as value != 0.
         */
        override fun createFromParcel(parcel: Parcel) = Replica(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readSerializable() as PSAdvert?,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ReaderFeatures.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Replica>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Replica> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag followed by the value.
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        if (imageheightlow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imageheightlow)
        }

        if (fixphonenavbar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (fixphonenavbar) 1 else 0)
        }

        if (imagewidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imagewidth)
        }

        if (imageheight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imageheight)
        }

        if (fitWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (fitWidth) 1 else 0)
        }

        // No presence flag here: writeSerializable accepts a null advert itself, and the reader
        // casts the result back to a nullable PSAdvert.
        parcel.writeSerializable(advert)

        if (islocked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (islocked) 1 else 0)
        }

        parcel.writeString(advertid)

        if (imagewidthlow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imagewidthlow)
        }

        parcel.writeString(pubguid)
        parcel.writeString(replicaurl)

        if (readerFeatures == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // ReaderFeatures writes its own fields after the flag, and createFromParcel hands the
            // same parcel to ReaderFeatures.CREATOR to read them back at this point.
            readerFeatures.writeToParcel(parcel, flags)
        }

        if (fixtabletnavbar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (fixtabletnavbar) 1 else 0)
        }

        if (pageBrowersShowPlaceholderImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (pageBrowersShowPlaceholderImage) 1 else 0)
        }

        if (isLocked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLocked) 1 else 0)
        }

        if (offlineModeCacheArticles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (offlineModeCacheArticles) 1 else 0)
        }

        parcel.writeString(covertype)
    }
}
