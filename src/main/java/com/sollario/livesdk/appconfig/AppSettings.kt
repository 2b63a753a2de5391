/*
 * Holds app and device settings as a data class that can be passed as a Parcelable and copied
 * through Gson. writeToParcel and createFromParcel must stay in step. Fields go out and come back
 * in one fixed order, and each nullable number, boolean or Tcf is preceded by an int flag: 0 for
 * null, 1 for present.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any of them may be left unset. appPageURL, connectionType and
 * deviceID are var and can change after construction.
 */
data class AppSettings(

    @SerializedName("appCategories")
    val appCategories: List<String>? = null,

    @SerializedName("appIsPaid")
    val appIsPaid: Int? = null,

    @SerializedName("appPageURL")
    var appPageURL: String? = null,

    @SerializedName("appPrivacyPolicy")
    val appPrivacyPolicy: Int? = null,

    @SerializedName("bundleID")
    val bundleID: String? = null,

    @SerializedName("connectionType")
    var connectionType: Int? = null,

    @SerializedName("deviceID")
    var deviceID: String? = null,

    @SerializedName("domainURL")
    val domainURL: String? = null,

    @SerializedName("storeURL")
    val storeURL: String? = null,

    @SerializedName("tcf")
    val tcf: Tcf? = null,

    @SerializedName("usPrivacyString")
    val usPrivacyString: String? = null,

    @SerializedName("webViewability")
    val webViewability: Boolean? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(appCategories)
        // Example: appIsPaid = 3 writes the ints 1 then 3, while null writes only 0. The reader
        // must check the flag before reading a value.
        if (appIsPaid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(appIsPaid)
        }
        parcel.writeString(appPageURL)
        if (appPrivacyPolicy == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(appPrivacyPolicy)
        }
        parcel.writeString(bundleID)
        if (connectionType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // connectionType is a var, so Kotlin cannot smart-cast it after the null check and
            // needs the non-null assertion.
            parcel.writeInt(connectionType!!)
        }
        parcel.writeString(deviceID)
        parcel.writeString(domainURL)
        parcel.writeString(storeURL)
        if (tcf == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            tcf.writeToParcel(parcel,flags)
        }
        parcel.writeString(usPrivacyString)
        if (webViewability == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The boolean is stored as an int, 1 for true and 0 for false, behind its own presence
            // flag.
            parcel.writeInt(if (webViewability) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<AppSettings> {
        override fun createFromParcel(parcel: Parcel): AppSettings {
            // Arguments are read in constructor order, which matches the write order above.
            // Reordering either side shifts every later read.
            return AppSettings(
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Tcf.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AppSettings?> {
            return arrayOfNulls(size)
        }
    }

    //create an deep-copy of the current AppSettings object via local Gson serialization / deserialization.
    fun clone(): AppSettings{
        // Each call builds two separate Gson instances, and the JSON text is only an intermediate.
        return Gson().fromJson<AppSettings>(
            Gson().toJson(this, AppSettings::class.java),
            AppSettings::class.java)
    }
}
