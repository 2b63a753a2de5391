/*
 * Builds a SupplementGroup from a JSON array whose first element describes the group: its name and
 * a "pubs" array with one entry per publication. Each entry becomes a ReaderEdition for that
 * publication's latest edition. parse sets up resource-defined date formats, reformats each latest
 * edition date through getFormattedDate, and converts a separate last-modified string to epoch
 * milliseconds with a fixed pattern. A timestamp failure on one entry is reported but keeps the
 * entry, while any other throwable is reported and discards the whole result.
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
import com.sollario.readerui.component.model.SupplementGroup
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Parser for a supplement group: the group name and the latest edition of each of its publications.
 */
open class SupplementGroupParser : BasicParser<SupplementGroup>() {
    companion object {
        val TAG: String = SupplementGroupParser::class.java.simpleName
        private const val LAST_MODIFIED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SS"
    }

    /**
     * Set by parse only when both resource patterns are non-empty and reset by clearState;
     * getFormattedDate needs both to change a date.
     */
    protected open var mInputDateFormat: SimpleDateFormat? = null
    protected open var mOutputDateFormat: SimpleDateFormat? = null

    override fun parse(input: Any?, position: Int): SupplementGroup? {
        super.parse(input, position)

        try {
            // A null root array returns null; a non-null one always returns a group, and if the
            // array is empty no name or list is set on it.
            if(mRootArray != null) {
                mResult = SupplementGroup()

                val inputForm = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_input)
                val outForm = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_output)

                if (!TextUtils.isEmpty(inputForm) && !TextUtils.isEmpty(outForm)) {
                    mInputDateFormat = SimpleDateFormat(inputForm, Locale.getDefault())
                    mOutputDateFormat = SimpleDateFormat(outForm, Locale.getDefault())
                }

                if (mRootArray!!.length() > 0) {
                    // Only the first array element is read; any further groups are ignored.
                    val grouping = mRootArray!!.optJSONObject(0)

                    if (grouping != null) {
                        mResult?.groupName = grouping.optString("name")

                        val pubs = grouping.optJSONArray("pubs")
                        if (pubs != null) {
                            val len = pubs.length()
                            mResult?.supplements = ArrayList()

                            for (i in 0 until len) {
                                val publication = pubs.optJSONObject(i)
                                if (publication != null) {
                                    val edition = ReaderEdition()
                                    // Kotlin's lowercase() is locale-independent, so "AB12" is
                                    // stored as "ab12".
                                    edition.publicationId = publication.optString("pubGuid").lowercase()
                                    edition.editionGuid = publication.optString("latestEdGuid")
                                    edition.publicationName = publication.optString("name")
                                    edition.name = publication.optString("latestEdName")
                                    edition.date = publication.optString("latestEdDate")

                                    // Reformatted only when a date exists and both formats are
                                    // set; otherwise the raw latestEdDate string is kept.
                                    if (!TextUtils.isEmpty(edition.date)) if (null != mInputDateFormat && null != mOutputDateFormat) edition.date =
                                        getFormattedDate(edition.date)

                                    // Parse last modified timestamp
                                    val lastModifiedTimestamp = publication.optString("lastmodified")
                                    // A new formatter per entry parses in the default time zone. A
                                    // null parse result gives 0, and a parse exception is reported
                                    // while the edition is still added with lastModified
                                    // unchanged.
                                    if(!TextUtils.isEmpty(lastModifiedTimestamp)) {
                                        try {
                                            edition.lastModified = SimpleDateFormat(LAST_MODIFIED_DATE_FORMAT, Locale.getDefault())
                                                .parse(lastModifiedTimestamp)?.time ?: 0L
                                        } catch (e: Exception) {
                                            NewsstandManager.reportError(
                                                ContentException(ContentException.Reason.EXCEPTION,
                                                TAG,
                                                e))
                                        }
                                    }

                                    mResult?.supplements?.add(edition)
                                }
                            }

                            // Trimmed once after the loop, and only when the pubs array was
                            // present.
                            mResult?.supplements?.trimToSize()
                        }

                    }
                }

                return mResult
            }
        } catch (th: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, TAG)
            ce.internalException = th
            NewsstandManager.reportError(ce)
        }

        return null
    }

    /**
     * An unparseable date is logged under TAG and returned unchanged, and a null input format also
     * returns the date as is. If only the output format is null, the result is null.
     */
    protected open fun getFormattedDate(date: String?): String? {
        if (date != null) try {
            val conversionDate = if (null != mInputDateFormat) mInputDateFormat!!.parse(date) else null
            if (conversionDate != null) {
                return if (null != mOutputDateFormat) mOutputDateFormat!!.format(conversionDate) else null
            }
        } catch (th: Throwable) {
            Log.w(TAG, "Unable to parse [$date]")
        }
        return date
    }

    /**
     * Dates pass through unformatted after this until a parse rebuilds both formats.
     */
    override fun clearState() {
        mInputDateFormat = null
        mOutputDateFormat = null
    }
}
