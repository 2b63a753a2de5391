/*
 * Turns a parsed JSON object into a PublicationGroup holding one main edition, a list of back
 * issues and a list of liftouts. parse reads mRootJson after the base parse call. It then builds
 * the same ReaderEdition fields from the "main" object and from each object in the "backIssues"
 * and "liftouts" arrays. Release dates are rewritten from one resource-defined pattern to another
 * by getFormattedDate, which relies on the two SimpleDateFormat fields that parse sets up first;
 * clearState drops them. Any throwable during parsing is reported to NewsstandManager and null is
 * returned.
 */
package com.sollario.readerui.component.parser

import android.text.TextUtils
import android.util.Log
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Parser for a publication group: the main edition, its back issues and its liftouts.
 */
open class PubGroupParser : BasicParser<PublicationGroup>() {
    companion object {
        val TAG: String = PubGroupParser::class.java.simpleName
    }

    /**
     * Built by parse from string resources and kept between calls until clearState; while either
     * is null, dates are left exactly as read.
     */
    protected open var mInputDateFormat: SimpleDateFormat? = null
    protected open var mOutputDateFormat: SimpleDateFormat? = null

    override fun parse(input: Any?, position: Int): PublicationGroup? {
        super.parse(input, position)

        try {
            if (mRootJson == null)
                return null

            mResult = PublicationGroup()

            // If either resource pattern is empty the formats are not rebuilt, so any formats from
            // an earlier parse stay in use unless clearState ran in between.
            val inputForm = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_input)
            val outForm = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_output)

            if (!TextUtils.isEmpty(inputForm) && !TextUtils.isEmpty(outForm)) {
                mInputDateFormat = SimpleDateFormat(inputForm, Locale.getDefault())
                mOutputDateFormat = SimpleDateFormat(outForm, Locale.getDefault())
            }

            val main = mRootJson?.optJSONObject("main")
            if (main != null) {
                val edition = ReaderEdition()
                edition.editionGuid = main.optString("editionGUID")
                edition.publicationId = main.optString("publicationGUID")
                edition.name = main.optString("editionName")
                edition.publicationName = main.optString("publicationName")
                // Falls back to the edition name when the release date key is absent, so the name
                // may then be passed to getFormattedDate; a string that does not match the input
                // pattern comes back unchanged.
                edition.date = main.optString("editionReleaseDateTime", edition.name)
                if (!TextUtils.isEmpty(edition.date))
                    if (null != mInputDateFormat && null != mOutputDateFormat)
                        edition.date = getFormattedDate(edition.date)

                // Seconds to milliseconds: 1700000000 becomes 1700000000000, and a missing key
                // gives 0.
                edition.lastModified = main.optLong("lastModified") * 1000

                mResult?.mMainPublication = edition
            }

            val back = mRootJson?.optJSONArray("backIssues")
            if (back != null) {
                val len = back.length()
                // A present but empty array still leaves an empty list, since 0..-1 runs no
                // iterations; entries that are not JSON objects are skipped.
                mResult?.mArchive = ArrayList<ReaderEdition>()

                for (i in 0..len-1) {
                    val back_main = back.optJSONObject(i)
                    if (back_main != null) {
                        val edition = ReaderEdition()
                        edition.editionGuid = back_main.optString("editionGUID")
                        edition.publicationId = back_main.optString("publicationGUID")
                        edition.name = back_main.optString("editionName")
                        edition.publicationName = back_main.optString("publicationName")
                        edition.date = back_main.optString("editionReleaseDateTime", edition.name)
                        if (!TextUtils.isEmpty(edition.date))
                            if (null != mInputDateFormat && null != mOutputDateFormat)
                                edition.date = getFormattedDate(edition.date)

                        edition.lastModified = back_main.optLong("lastModified") * 1000

                        mResult?.mArchive?.add(edition)
                        // Capacity is trimmed after every add, not once after the loop.
                        mResult?.mArchive?.trimToSize()
                    }
                }
            }

            val liftouts = mRootJson?.optJSONArray("liftouts")
            if (liftouts != null) {
                val len = liftouts.length()
                mResult?.mMagazines = ArrayList<ReaderEdition>()

                for (i in 0..len-1) {
                    val mags_main = liftouts.optJSONObject(i)
                    if (mags_main != null) {
                        val edition = ReaderEdition()
                        edition.editionGuid = mags_main.optString("editionGUID")
                        edition.publicationId = mags_main.optString("publicationGUID")
                        edition.name = mags_main.optString("editionName")
                        edition.publicationName = mags_main.optString("publicationName")
                        edition.date = mags_main.optString("editionReleaseDateTime", edition.name)
                        if (!TextUtils.isEmpty(edition.date))
                            if (null != mInputDateFormat && null != mOutputDateFormat)
                                edition.date = getFormattedDate(edition.date)

                        edition.lastModified = mags_main.optLong("lastModified") * 1000

                        mResult?.mMagazines?.add(edition)
                        mResult?.mMagazines?.trimToSize()
                    }
                }
            }

            return mResult
        } catch (th: Throwable) {
            // Any failure, including one from a single entry, abandons the whole group: the error
            // is wrapped with TAG and reported, and null is returned instead of the partly filled
            // mResult.
            val ce = ContentException(ContentException.Reason.EXCEPTION, TAG)
            ce.internalException = th
            NewsstandManager.reportError(ce)
        }

        return null
    }

    /**
     * Parses with the input format and formats with the output format. If the input format is
     * null, or parsing throws (for example on a value that does not match the input pattern, which
     * is logged), the original string is returned. If only the output format is null, the result
     * is null.
     */
    protected open fun getFormattedDate(date: String?): String? {
        if (date != null)
            try {
                val conversionDate = if (null != mInputDateFormat) mInputDateFormat?.parse(date) else null
                if (conversionDate != null) {
                    return if (null != mOutputDateFormat) mOutputDateFormat?.format(conversionDate) else null
                }
            } catch (th: Throwable) {
                Log.w("javaClass","Unable to parse [$date]")
            }

            return date
    }
    /**
     * Dates pass through unformatted after this until a later parse finds both resource patterns
     * non-empty.
     */
    override fun clearState() {
        mInputDateFormat = null
        mOutputDateFormat = null
    }

}
