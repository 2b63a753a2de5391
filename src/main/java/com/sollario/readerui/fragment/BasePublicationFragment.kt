/*
 * Shows one publication's archive of editions, optionally cut off at a day the user picks, and
 * opens editions after network and access checks. showDatePicker hands the chosen day to
 * handleDatePicked, which saves a DatePickerSetting through the reader preference manager and asks
 * the newsstand manager for that day's groups. loadArchive reads the same setting back to filter
 * the list and pin the saved latest edition on top. Download progress arrives through an updates
 * listener registered in loadPublicationGroups and removed in onDestroy, and it redraws matching
 * rows. The publication model and supplements flag survive recreation in the saved-state Bundle,
 * with the model stored as Gson JSON.
 */
package com.sollario.readerui.fragment

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.misc.DatePickerSetting
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.util.DateUtils
import com.sollario.utilities.NetworkUtils
import java.text.ParseException
import java.util.TimeZone

abstract class BasePublicationFragment : AbstractSimplifiedPublicationFragment<ReaderEdition>() {

    /**
     * Bundle keys shared by saveTSupplementsInstanceState and restoreTSupplementsInstanceState;
     * the two must stay in step.
     */
    companion object {
        const val KEY_HAS_SUPPLEMENTS = "has_supplements"
        const val KEY_PUBLICATION_MODEL = "publication_model"
    }

    /**
     * loadArchive sets this to the head of the archive only while no date is picked, and
     * handleDatePicked stores it, so a date-filtered list can still show it.
     */
    open var mLatestEdition: ReaderEdition? = null
    /**
     * Set by setPublicationModel and overwritten on state restore.
     */
    var hasSupplements: Boolean = false

    var mPublicationModel: PublicationModel? = null

    /**
     * Keeps this fragment and the newsstand manager on the same model object, so later archive
     * reads use the same thumbnail mode and ids.
     */
    override fun setPublicationModel(publicationModel: PublicationModel?) {

        // Do we need to clear the saved supplements...
        if(mPublicationModel?.pubGuid != publicationModel?.pubGuid) {
            // Any change of pubGuid, including from or to a null model, drops the cached
            // supplements; two null models compare equal and keep them.
            mNewsstandManager?.mPublicationGroup?.mSupplements = null
        }

        this.mPublicationModel = publicationModel
        mNewsstandManager?.mPublicationModel = this.mPublicationModel
        // For example, showTodaysSupplements true with an empty guid list gives false, and a null
        // model gives false because null == true is false.
        this.hasSupplements = mPublicationModel?.showTodaysSupplements == true && !mPublicationModel?.supplementGroupGuids.isNullOrEmpty()
    }

    /**
     * A null button or null millis does nothing. A past day is applied and saved, today falls back
     * to a full refresh, and a later day is only logged.
     */
    override fun handleDatePicked(dateButton: TextView?, dateSelectedMillis: Long?) {
        if (dateButton != null && dateSelectedMillis != null) {
            val audioLabelDate: String = DateUtils.convertMillisToDateWithSuffix(dateSelectedMillis)
            // Both values are UTC midnights from the picker, so picking today equals this value
            // and fails the strict check below.
            val todayInUtcMilliseconds: Long = MaterialDatePicker.todayInUtcMilliseconds()
            if (dateSelectedMillis < todayInUtcMilliseconds) {
                dateButton.text = audioLabelDate
                mDateTimestamp = dateSelectedMillis

                // The stored timestamp is the wall-clock save time, next to the picked day and the
                // latest edition seen before filtering.
                val datePickerSetting = DatePickerSetting()
                datePickerSetting.dateTimestamp = dateSelectedMillis
                datePickerSetting.timestamp = System.currentTimeMillis()
                datePickerSetting.latestEdition = mLatestEdition

                ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(
                    mNewsstandManager?.mSinglePublicationId, datePickerSetting
                )

                // The timestamped download, unlike the no-argument call in handleSwipeRefresh.
                mNewsstandManager?.downloadPubGroups(mDateTimestamp)
            } else {
                // Reached for selections at or after today's midnight; comparing formatted labels
                // treats any instant on today's date as today.
                val todayLabelDate = DateUtils.convertMillisToDateWithSuffix(todayInUtcMilliseconds)
                if (audioLabelDate == todayLabelDate) {
                    handleSwipeRefresh()

                } else {
                    Log.d(javaClass.simpleName, "handleDatePicked: date is in the future")
                }
            }
        }
    }

    /**
     * The picker is bounded from the manager's start timestamp, when there is one, up to today,
     * and it preselects the previously picked day or today.
     */
    override fun showDatePicker(dateButton: TextView?, placeholderBtn: TextView?) {
        try {
            val datePickerStartTimestamp: Long? = mNewsstandManager?.datePickerStartTimestamp

            val todayInUtcMilliseconds: Long = MaterialDatePicker.todayInUtcMilliseconds()
            // mDateTimestamp holds UTC millis exactly as the picker returned them, so it can be
            // fed back as the selection.
            val selection: Long = mDateTimestamp ?: todayInUtcMilliseconds //Utc

            val calendarConstraints = CalendarConstraints.Builder().setEnd(todayInUtcMilliseconds)
            datePickerStartTimestamp?.let {
                calendarConstraints.setStart(it)
            }

            val picker = MaterialDatePicker.Builder.datePicker()
                .setSelection(selection)
                .setTitleText("Select date")
                .setTheme(R.style.ThemeMaterialCalendar)
                .setCalendarConstraints(calendarConstraints.build())
                .build()

            // Only the positive button applies a date; the negative, cancel and dismiss listeners
            // do nothing.
            picker.addOnPositiveButtonClickListener { dateSelectedMillis ->
                handleDatePicked(dateButton, dateSelectedMillis)
            }
            picker.addOnNegativeButtonClickListener { }
            picker.addOnCancelListener { }
            picker.addOnDismissListener { }
            picker.show(childFragmentManager, "archive_datepicker")

        } catch (e: Exception) {
            // A failure while building or showing the picker is reported instead of thrown.
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, javaClass.simpleName, e
            )
            NewsstandManager.reportError(exception)
        }
    }

    /**
     * Clears the picked day, the latest edition and the saved preference so the next loadArchive
     * shows the full list and takes archive[0] as the new latest edition.
     */
    override fun handleSwipeRefresh() {
        mDateTimestamp = null
        mLatestEdition = null

        ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(
            mNewsstandManager?.mSinglePublicationId, null
        )

        mNewsstandManager?.downloadPubGroups()
    }

    /**
     * On a resume that does not follow a fresh loadArchive, rows whose editions the edition
     * manager reports as in progress are redrawn so their progress is current.
     */
    override fun onResume() {
        super.onResume()
        try {

            useGridArchive()

            // loadArchive sets the just-loaded flag, so the first resume after a load skips this
            // loop; the flag is reset whatever the path.
            if (!getJustLoaded()) {
                val archiveAdapter = mArchiveAdapter
                archiveAdapter?.run {
                    val archiveItemCount = itemCount

                    if (archiveItemCount > 0) {
                        val readerManagerInstance = ReaderManagerInstance.getInstance()
                        val mEditionManager = readerManagerInstance?.editionManager

                        for (i in 0 until archiveItemCount) {
                            // Items are read again through mArchiveAdapter and may be null; null
                            // items are skipped.
                            val pageCollection = mArchiveAdapter?.items?.get(i)
                            if (pageCollection != null && (mEditionManager?.isInProgress(pageCollection.editionGuid) == true)) {
                                notifyItemChanged(i)
                            }
                        }
                    }
                }
            }

            setJustLoaded(false)
        } catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, javaClass.simpleName, t
            )
            NewsstandManager.reportError(exception)
        }
    }

    /**
     * A null group is ignored. Otherwise the manager's updates go to updateDownloads, then
     * downloadsComplete runs and the archive is rebuilt.
     */
    override fun loadPublicationGroups(publications: com.sollario.readerui.component.model.PublicationGroup?) {
        if (publications != null) {
            try {
                mNewsstandManager?.run {
                    setUpdatesListener { pageCollection ->
                        try {
                            // Updates that are not ReaderEdition cast to null, and updateDownloads
                            // ignores them.
                            updateDownloads(pageCollection as? ReaderEdition)
                        } catch (t: Throwable) {
                            val exception = ContentException(
                                ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
                            )
                            exception.internalException = t
                            NewsstandManager.reportError(exception)
                        }
                    }
                }
                downloadsComplete()
                loadArchive()

            } catch (t: Throwable) {
                val exception = ContentException(
                    ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
                )
                exception.internalException = t
                NewsstandManager.reportError(exception)
            }
        }
    }

    /**
     * Finds the first item whose editionGuid matches case-insensitively and posts a redraw of that
     * row to mHandler; it stops at the first match.
     */
    override fun updateDownloads(pageCollection: ReaderEdition?) {
        try {
            if (pageCollection != null && mArchiveAdapter != null) {
                mArchiveAdapter?.items?.let { items ->
                    val lastIndex = items.size.minus(1)
                    for (i in 0..lastIndex) {
                        if (items[i]?.editionGuid?.equals(
                                pageCollection.editionGuid, ignoreCase = true
                            ) == true
                        ) {
                            // The row index is captured now, and notifyItemChanged runs later on
                            // the handler's thread.
                            mHandler?.post {
                                try {
                                    mArchiveAdapter?.run {
                                        notifyItemChanged(i)
                                    }
                                } catch (t: Throwable) {
                                    val exception = ContentException(
                                        ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
                                    )
                                    exception.internalException = t
                                    NewsstandManager.reportError(exception)
                                }
                            }
                            break
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
            )
            exception.internalException = t
            NewsstandManager.reportError(exception)
        }
    }

    /**
     * Needs an attached activity and a non-null edition. An edition that is not downloaded while
     * offline shows the blocked message. Otherwise the security manager decides between loading
     * now and a failure notice.
     */
    override fun handleLoadEdition(pageCollection: ReaderEdition?) {
        try {
            val fragmentActivity: FragmentActivity? = activity
            if (fragmentActivity != null) {
                when {
                    pageCollection != null -> {
                        if(!pageCollection.isDownloaded && !NetworkUtils.isConnected(activity)){
                            showDownloadBlocked()
                        } else {
                            if (ReaderManagerInstance.getInstance().securityManager.hasAccess(
                                    "Reader",
                                    false,
                                    pageCollection.editionGuid,
                                    pageCollection.publicationId
                                )
                            ) {
                                mNewsstandManager?.run {
                                    loadEdition(fragmentActivity, pageCollection)
                                }
                            } else {
                                // When access is denied, the security manager is told of
                                // INVALID_ACCESS; its listener loads the edition only on success,
                                // and failure does nothing here.
                                ReaderManagerInstance.getInstance().securityManager.notifyAccessCheckFailure(
                                    ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS,
                                    object : ISecurityCheckListener {
                                        override fun success() {
                                            mNewsstandManager?.run {
                                                loadEdition(fragmentActivity, pageCollection)
                                            }

                                        }

                                        override fun failed(exception: ContentException) {

                                        }
                                    }
                                )
                            }
                        }
                    }

                }

            }
        } catch (e: Exception) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, NewsstandFragment.TAG, e
                )
            )
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written after super so the base state is saved first.
        saveTSupplementsInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restoring after super lets the base class restore its state first.
        restoreTSupplementsInstanceState(savedInstanceState)
    }

    private fun saveTSupplementsInstanceState(outState: Bundle) {
        try {
            mPublicationModel?.let {
                // With a null model nothing is written, so a restore leaves the model null.
                val publicationModelJson = Gson().toJson(it)
                outState.putString(KEY_PUBLICATION_MODEL, publicationModelJson)
            }

            outState.putBoolean(KEY_HAS_SUPPLEMENTS, hasSupplements)
        } catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, javaClass.simpleName
            )
            exception.internalException = t
            NewsstandManager.reportError(exception)
        }
    }

    /**
     * The model is only filled in when none is set, so a model already given by
     * setPublicationModel wins. hasSupplements is always replaced from the Bundle, defaulting to
     * false.
     */
    private fun restoreTSupplementsInstanceState(savedInstanceState: Bundle?) {
        if(savedInstanceState != null) {
            try {
                // Check if publication model was saved...
                if(mPublicationModel == null) {
                    val json = savedInstanceState.getString(KEY_PUBLICATION_MODEL)
                    if(!json.isNullOrEmpty()) {
                        // Assigned directly rather than through setPublicationModel, so the
                        // supplements cache is not cleared and hasSupplements is not recomputed
                        // here.
                        mPublicationModel = Gson().fromJson<PublicationModel>(json, PublicationModel::class.java)
                        mNewsstandManager?.mPublicationModel = mPublicationModel
                    }
                }
                hasSupplements = savedInstanceState.getBoolean(KEY_HAS_SUPPLEMENTS, false)
            } catch (t: Throwable) {
                val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
                exception.internalException = t
                NewsstandManager.reportError(exception)
            }
        }
    }

    override fun loadArchive() {
        super.loadArchive()

        try {
            // With no manager the date picker counts as off and the full archive is shown.
            val showDatePicker = mNewsstandManager?.showDatePicker ?: false
            mArchiveAdapter?.setShowDatePicker(showDatePicker)

           val archive: List<ReaderEdition>? = if(showDatePicker){
               var archive: MutableList<ReaderEdition>? = null
                val datePickerSetting = ReaderManagerInstance.getInstance().preferenceManager.getDatePickerValue(
                    mNewsstandManager?.mSinglePublicationId
                )

                // The saved preference drives the filter; with nothing saved mDateTimestamp is
                // null and no filtering happens.
                mDateTimestamp = datePickerSetting?.dateTimestamp

                val todayInMillis = MaterialDatePicker.todayInUtcMilliseconds()
                mDateTimestamp?.let { timestamp ->
                    mArchiveAdapter?.setDateFormatted(DateUtils.convertMillisToDateWithSuffix(timestamp))

                    // Keeps editions dated at or before the picked day. For a date string holding
                    // only a day, an edition on the picked day parses to the same UTC midnight and
                    // is kept, and the next day's edition is dropped.
                    archive = mNewsstandManager?.mPublicationGroup?.mArchive?.filter {
                        var parsedDateMillis = todayInMillis
                        try {
                            // The edition's own formatter is switched to UTC so its parsed
                            // midnight lines up with the picker's UTC values.
                            it.dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
                            // An unparseable date keeps todayInMillis, so that edition is dropped
                            // unless the picked timestamp is today or later.
                            parsedDateMillis = it.dateFormatter.parse(it.date)?.time ?: todayInMillis
                        } catch (e: ParseException) {
                            // Do Nothing
                        }
                        parsedDateMillis <= timestamp
                    }?.toMutableList()

                    // The latest edition saved when the date was picked goes at index 0, even
                    // though it is newer than the selected date, unless the list already holds it.
                    datePickerSetting?.latestEdition?.let{ latest ->
                        // insert the saved latest edition at the front
                        if (archive?.any { edition -> edition.editionGuid.equals(latest.editionGuid, ignoreCase = true) } != true) {
                            archive?.add(0, latest)
                        }
                    }

                }

                // With no saved timestamp or no archive group, the unfiltered archive is used.
                archive ?: mNewsstandManager?.mPublicationGroup?.mArchive
            } else{
                mNewsstandManager?.mPublicationGroup?.mArchive
            }

            // Only a list without a picked day defines the latest edition, so a filtered list
            // never replaces it.
            if(mDateTimestamp == null){
                if(!archive.isNullOrEmpty()) {
                    mLatestEdition = archive[0]
                }
            }


            mArchiveAdapter?.setThumbnailMode(mNewsstandManager?.mPublicationModel?.thumbnailMode)

            // toList gives the adapter its own copy rather than the list built above.
            mArchiveAdapter?.items = archive?.toList()

            // Marks the load so the next onResume skips its redraw loop.
            setJustLoaded(true)
            // The adapter is attached in a post to the container, after the current layout pass.
            mArchiveContainer?.post {
                mArchiveContainer?.adapter = mArchiveAdapter
            }


        } catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
            )
            exception.internalException = t
            NewsstandManager.reportError(exception)
        }
    }

    /**
     * Falls back to the base format when the manager or its edition format is null.
     */
    override fun getOutputDateFormat(): String {
        return mNewsstandManager?.mEditionDateFormat ?: super.getOutputDateFormat()
    }

    /**
     * An item click reads its position from the view tag R.id.tag_metaPosition and opens that
     * edition. The second click handler does nothing, and any error yields a null adapter.
     */
    override fun createAdapter(): BasicContentAdapter<ReaderEdition>? {
        try {
            val adapter = ArchiveAdapter(getArchiveItemLayout(), getArchiveLoadingItemLayout(), { v ->
                val position: Int = v.getTag(R.id.tag_metaPosition) as Int
                val pageCollection: ReaderEdition? = mArchiveAdapter?.items?.get(position)
                handleLoadEdition(pageCollection)
            }, { _ ->

            })

            // Clicks on blocked items show the download-blocked message.
            adapter.setBlockedClickHandler {
                try {
                    showDownloadBlocked()
                } catch (t: Throwable) {
                    val exception = ContentException(
                        ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
                    )
                    exception.internalException = t
                    NewsstandManager.reportError(exception)
                }
            }

            return adapter
        } catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
            )
            exception.internalException = t
            NewsstandManager.reportError(exception)
        }
        return null
    }


    override fun onDestroy() {
        try {
            // The listener is removed before super.onDestroy, so the manager stops calling
            // updateDownloads on a destroyed fragment.
            mNewsstandManager?.run {
                setUpdatesListener(null)
            }
        } catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION, NewsstandFragment.TAG
            )
            exception.internalException = t
            NewsstandManager.reportError(exception)
        }
        super.onDestroy()
    }
}
