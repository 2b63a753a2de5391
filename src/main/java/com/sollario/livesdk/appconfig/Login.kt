/*
 * Holds login and account settings and moves them between Android components as a Parcelable. The
 * secondary constructor reads fields in the same order that writeToParcel writes them, so any
 * change to one must be matched in the other. The CREATOR companion passes incoming parcels to
 * that constructor. Nullable Booleans and the nullable item list get a leading int flag, 0 for
 * null and 1 for present, followed by the value. Nullable Strings rely on Parcel's own null
 * handling.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults apply only to direct construction: non-null Strings start empty, Ints start at 0, and
 * the nullable Booleans start null except useAuth0CheckExternalSubClaim, which starts false.
 */
data class Login(

    val restoresubscriptionios: String? = null,
    val sendreplicapublication: Boolean? = null,
    val instantAccessLoginQueryStrings: List<InstantAccessLoginQueryStringsItem?>? = null,
    val uselocalauth0reauth: Boolean? = null,
    val appid: Int = 0,
    val iossource: String? = null,
    val source: String? = null,
    val androidId: Int = 0,
    val deleteAccountUrl: String = "",
    val logoutUrl: String = "",
    val gatewayurl: String = "",
    val apploginsdk: String = "",
    val redirectUrl: String = "",
    val androidsource: String = "",
    val deleteAcountDescription: String = "",
    val useDeviceForAuth: Boolean? = null,
    val useTokenForReauth: Boolean? = null,
    val customUserAgent: String? = null,
    val useAuth0CheckExternalSubClaim: Boolean? = false,
    val deleteAccountType: String? = null,
    val deleteAccountEmailSubject: String? = null,
    val deleteAccountEmailBody: String? = null,
    val pianoEndPointUrl: String? = null,
    val sendallpublications: Boolean? = null,
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, because Parcel has no field names and one
     * misplaced read shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        restoresubscriptionios = parcel.readString(),
        sendreplicapublication = parcel.run {
            // The first int is the presence flag. For example, ints 1,0 give false and 1,1 give
            // true, while a single 0 gives null and consumes no second int.
            when {
                readInt() == 0 -> null
                else -> readInt() != 0
            }
        },
        instantAccessLoginQueryStrings = parcel.run {
            // The list is encoded as a presence flag, then the size, then each element as its own
            // flag plus the item body. So [item, null] arrives as 1, 2, 1, item data, 0.
            when {
                readInt() == 0 -> null
                else -> arrayListOf<InstantAccessLoginQueryStringsItem?>().apply {
                    // The size read here controls how many element entries are consumed, so it
                    // must equal the count writeToParcel emitted.
                    repeat(readInt()) {
                        add(if (readInt() == 0) null
                        else InstantAccessLoginQueryStringsItem.CREATOR.createFromParcel(this@run))
                    }
                }
            }
        },
        uselocalauth0reauth = parcel.run {
            when {
                readInt() == 0 -> null
                else -> readInt() != 0
            }
        },
        appid = parcel.readInt(),
        iossource = parcel.readString(),
        source = parcel.readString(),
        androidId = parcel.readInt(),
        deleteAccountUrl = parcel.readString()!!,
        logoutUrl = parcel.readString()!!,
        gatewayurl = parcel.readString()!!,
        apploginsdk = parcel.readString()!!,
        redirectUrl = parcel.readString()!!,
        androidsource = parcel.readString()!!,
        deleteAcountDescription = parcel.readString()!!,
        useDeviceForAuth = parcel.run {
            when {
                readInt() == 0 -> null
                else -> readInt() != 0
            }
        },
        useTokenForReauth = parcel.run {
            when {
                readInt() == 0 -> null
                else -> readInt() != 0
            }
        },
        customUserAgent = parcel.readString(),
        useAuth0CheckExternalSubClaim = parcel.run {
            when {
                readInt() == 0 -> null
                else -> readInt() != 0
            }
        },
        deleteAccountType = parcel.readString(),
        deleteAccountEmailSubject = parcel.readString(),
        deleteAccountEmailBody = parcel.readString(),
        pianoEndPointUrl = parcel.readString(),
        sendallpublications = parcel.run {
            when {
                readInt() == 0 -> null
                else -> readInt() != 0
            }
        },

    )

    /**
     * Returns 0 because no field carries special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.run makes the parcel the receiver, so the unqualified writeInt and writeString calls
     * below go to it. The function returns the Unit result of the block.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(restoresubscriptionios)
        when (sendreplicapublication) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                // The null branch above lets the compiler smart-cast the property to Boolean here,
                // and true is stored as 1.
                writeInt(if (sendreplicapublication) 1 else 0)
            }
        }
        when (instantAccessLoginQueryStrings) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(instantAccessLoginQueryStrings.size)
                instantAccessLoginQueryStrings.forEach {
                    when (it) {
                        null -> writeInt(0)
                        else -> {
                            writeInt(1)
                            // The item writes itself into the same parcel with the same flags, and
                            // its CREATOR must read back exactly what it writes here.
                            it.writeToParcel(parcel, flags)
                        }
                    }
                }
            }
        }
        when (uselocalauth0reauth) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(if (uselocalauth0reauth) 1 else 0)
            }
        }
        // Non-null Ints are written without a flag, so the constructor reads them directly.
        writeInt(appid)
        writeString(iossource)
        writeString(source)
        writeInt(androidId)
        // These non-null Strings are read back with a non-null assertion, which holds because the
        // property types never allow null to be written.
        writeString(deleteAccountUrl)
        writeString(logoutUrl)
        writeString(gatewayurl)
        writeString(apploginsdk)
        writeString(redirectUrl)
        writeString(androidsource)
        writeString(deleteAcountDescription)
        when (useDeviceForAuth) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(if (useDeviceForAuth) 1 else 0)
            }
        }
        when (useTokenForReauth) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(if (useTokenForReauth) 1 else 0)
            }
        }
        writeString(customUserAgent)
        when (useAuth0CheckExternalSubClaim) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(if (useAuth0CheckExternalSubClaim) 1 else 0)
            }
        }
        writeString(deleteAccountType)
        writeString(deleteAccountEmailSubject)
        writeString(deleteAccountEmailBody)
        writeString(pianoEndPointUrl)
        // This is the final field. Any field added later must be appended both here and at the end
        // of the constructor.
        when (sendallpublications) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(if (sendallpublications) 1 else 0)
            }
        }
    }

    /**
     * The companion is named CREATOR because Android's Parcelable machinery looks up that name.
     * newArray returns an array filled with nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Login> {
        override fun createFromParcel(parcel: Parcel): Login {
            return Login(parcel)
        }

        override fun newArray(size: Int): Array<Login?> {
            return arrayOfNulls(size)
        }

    }
}
