/*
 * Subscriptions holds a set of subscription and paywall settings and makes them Parcelable by
 * hand. writeToParcel puts the fields into the Parcel in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so both sides must stay in step.
 * Each nullable field is preceded by an int presence marker, 1 for present and 0 for null, and
 * every boolean is stored as an int. freetrial is the only field with no marker, because
 * writeParcelable and readParcelable handle its null case themselves.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.sollario.configlib.model.FreeTrial

/**
 * Four parameters have no default (resetMeteringAfterDays, resetMeteringOnDayOfMonth,
 * showMeteredAsPremiumLabels, datacaptureform, termsofuse), so every caller must pass them
 * explicitly, even as null.
 */
data class Subscriptions(
        val iapInAscending: Boolean = true,
        val subpage: Subpage? = null,
        val articlespaywall: Boolean = false,
        val terms: Terms? = null,
        val purchasing: Purchasing? = null,
        val privacy: Privacy? = null,
        val loginpage: Loginpage? = null,
        val americandateformat: Boolean? = null,
        val login: Login? = null,
        val skiponlaunch: Boolean? = null,
        val puzzlespaywall: Boolean? = null,
        val podcastspaywall: Boolean? = null,
        val videospaywall: Boolean? = null,
        val freetrial: FreeTrial? = null,
        val resetMeteringAfterDays: Int?,
        val resetMeteringOnDayOfMonth: Int?,
        val showMeteredAsPremiumLabels: Boolean?,
        val datacaptureform: DataCaptureForm?,
        val termsofuse: TermsOfUse?,
        val accesscode: AccessCode? = null,
        val meterfreearticles: Boolean = false,
        val loggedin: LoggedIn? = null
) : Parcelable {

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Subscriptions> = object : Parcelable.Creator<Subscriptions> {
            // Kotlin evaluates named arguments in the order they are written, so each readInt here
            // consumes the next value in the stream. For example, a null subpage reads a single 0
            // and gives null, and the next int read belongs to articlespaywall.
            override fun createFromParcel(input: Parcel) = Subscriptions(
                    iapInAscending = input.readInt() != 0,
                    subpage = if (input.readInt() != 0) parcelableCreator<Subpage>().createFromParcel(input) else null,
                    articlespaywall = input.readInt() != 0,
                    terms = if (input.readInt() != 0) parcelableCreator<Terms>().createFromParcel(input) else null,
                    purchasing = if (input.readInt() != 0) Purchasing.CREATOR.createFromParcel(input) else null,
                    privacy = if (input.readInt() != 0) Privacy.CREATOR.createFromParcel(input) else null,
                    loginpage = if (input.readInt() != 0) parcelableCreator<Loginpage>().createFromParcel(input) else null,
                    americandateformat = if (input.readInt() != 0) input.readInt() != 0 else null,
                    login = if (input.readInt() != 0) Login.CREATOR.createFromParcel(input) else null,
                    skiponlaunch = if (input.readInt() != 0) input.readInt() != 0 else null,
                    puzzlespaywall = if (input.readInt() != 0) input.readInt() != 0 else null,
                    podcastspaywall = if (input.readInt() != 0) input.readInt() != 0 else null,
                    videospaywall = if (input.readInt() != 0) input.readInt() != 0 else null,
                    freetrial = (input.readParcelable(Subscriptions::class.java.classLoader)),
                    resetMeteringAfterDays = if (input.readInt() != 0) input.readInt() else null,
                    resetMeteringOnDayOfMonth = if (input.readInt() != 0) input.readInt() else null,
                    showMeteredAsPremiumLabels = if (input.readInt() != 0) input.readInt() != 0 else null,
                    datacaptureform = if (input.readInt() != 0) DataCaptureForm.CREATOR.createFromParcel(input) else null,
                    termsofuse = if (input.readInt() != 0) parcelableCreator<TermsOfUse>().createFromParcel(input) else null,
                    accesscode = if (input.readInt() != 0) AccessCode.CREATOR.createFromParcel(input) else null,
                    meterfreearticles = input.readInt() != 0,
                    loggedin = if (input.readInt() != 0) parcelableCreator<LoggedIn>().createFromParcel(input) else null
            )

            // Supports reading typed arrays of Subscriptions; the slots start as null and are
            // filled by the caller.
            override fun newArray(size: Int): Array<Subscriptions?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write sequence here must mirror the reads in createFromParcel one-for-one. Reordering,
     * adding or removing a field on only one side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (iapInAscending) 1 else 0)

        // Nested objects are written inline without a class name, so the reader must call the
        // matching type's creator directly after seeing the 1 marker.
        if (subpage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)

            subpage.writeToParcel(dest, flags)
        }
        dest.writeInt(if (articlespaywall) 1 else 0)

        if (terms == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            terms.writeToParcel(dest, flags)
        }

        if (purchasing == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            purchasing.writeToParcel(dest, flags)
        }

        if (privacy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            privacy.writeToParcel(dest, flags)
        }

        if (loginpage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            loginpage.writeToParcel(dest, flags)
        }

        // A nullable boolean takes two ints when present: false writes 1 then 0, while null writes
        // a single 0.
        if (americandateformat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (americandateformat) 1 else 0)
        }

        if (login == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            login.writeToParcel(dest, flags)
        }

        if (skiponlaunch == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (skiponlaunch) 1 else 0)
        }

        if (puzzlespaywall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (puzzlespaywall) 1 else 0)
        }

        if (podcastspaywall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (podcastspaywall) 1 else 0)
        }

        if (videospaywall == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (videospaywall) 1 else 0)
        }

        // writeParcelable records the object's class along with its contents and writes its own
        // null form. That is why the reader uses readParcelable with a class loader rather than a
        // marker and a creator.
        dest.writeParcelable(freetrial, flags)

        // The presence marker keeps a stored 0 distinct from null: 0 is written as 1 then 0, and
        // null as a lone 0.
        if (resetMeteringAfterDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(resetMeteringAfterDays)
        }

        if (resetMeteringOnDayOfMonth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(resetMeteringOnDayOfMonth)
        }

        if (showMeteredAsPremiumLabels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showMeteredAsPremiumLabels) 1 else 0)
        }

        if (datacaptureform == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            datacaptureform.writeToParcel(dest, flags)
        }

        if (termsofuse == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            termsofuse.writeToParcel(dest, flags)
        }

        if (accesscode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            accesscode.writeToParcel(dest, flags)
        }

        // This non-null boolean is a single int with no marker, matching the plain readInt on the
        // reading side.
        dest.writeInt(if (meterfreearticles) 1 else 0)

        // This is the last field in the stream, so a new field is simplest to add here and at the
        // end of createFromParcel together.
        if (loggedin == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            loggedin.writeToParcel(dest, flags)
        }
    }
}
