/*
 * Shows a list of editions as archive rows, giving position 0 its own view types and layouts and
 * attaching the supplements to that first row only. getItemViewType picks view type 0 or 7 for the
 * first row, and getLayout maps each type to a layout; a layout id of 0 hands both choices back to
 * the base class. Binding tags each row with its edition id, and onViewRecycled reads a tag of
 * that name back to remove the row's download listener. Titles and subtitles turn edition strings
 * into dates through the input and output formats, and fall back to the SDK's short-date
 * formatting when parsing does not give a date.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.viewholder.ContentWithSupplementsViewHolder
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Archive adapter extension with dedicated layouts for the first item, which also hosts the supplements.
 */
open class ReplicaEditionArchiveAdapter(
    archiveLayout: Int = R.layout.ps_item_archive,
    archiveLoadingLayout: Int = R.layout.ps_item_archive_loading,
    protected var archiveZeroLayout: Int = R.layout.ps_item_archivezero,
    protected var archiveZeroLoadingLayout: Int = R.layout.ps_item_archivezero_loading,
    private val clickListener: View.OnClickListener,
    private val blockedClickListener: View.OnClickListener,
    datePickerListener: ContentViewHolder.DatePickerClickListener? = null) : ArchiveAdapter(archiveLayout, archiveLoadingLayout, clickListener, blockedClickListener, datePickerListener) {

    /**
     * The first row's lookup lambda reads this field each time it is called, so a later
     * reassignment is seen there, and an out-of-range index gives null through getOrNull.
     */
    var tSupplements: ArrayList<ReaderEdition>? = null
    var hasSupplements: Boolean = false
    /**
     * When true, both getTitle and getSubTitle return the raw display name, name or date string
     * and skip all date parsing.
     */
    var archiveDateAsEditionName = false

    /**
     * Builds holders that can show supplements and copies any custom download images onto the
     * download button. Both date-picker buttons pass the first button's text and the second button
     * to the listener, and the clear button also passes true.
     */
    override fun getViewHolder(view: View, viewType: Int): ContentViewHolder {
        val holder = ContentWithSupplementsViewHolder(view, mItemClickListener)
        if (mDownloadImage != null)
            holder.mDownloadsBtn?.setMDownloadImage(mDownloadImage)
        if (mDownloadCompleteImage != null)
            holder.mDownloadsBtn?.setMDownloadCompleteImage(mDownloadCompleteImage)
        if (mDownloadSelectorImage != null)
            holder.mDownloadsBtn?.setMDownloadSelector(mDownloadSelectorImage)
        if (holder.mDatePickerContainer != null){
            holder.mDatePickerBtn1?.setOnClickListener {
                datePickerClickListener?.onClick(
                    holder.mDatePickerBtn1Text,
                    holder.mDatePickerBtn2
                )
            }
            holder.mDatePickerBtn2?.setOnClickListener {
                datePickerClickListener?.onClick(
                    holder.mDatePickerBtn1Text,
                    holder.mDatePickerBtn2
                )
            }
            holder.mDatePickerBtnClear?.setOnClickListener {
                datePickerClickListener?.onClick(
                    holder.mDatePickerBtn1Text,
                    holder.mDatePickerBtn2,
                    true
                )
            }
        }
        return holder
    }

    /**
     * Position 0 gets type 7 only while mLoadingItem is 0 and a first-row loading layout exists.
     * Otherwise it gets type 0 if a first-row layout exists, and if both ids are 0 it falls
     * through to the base type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            // 7: loading first item, 0: regular first item
            if(archiveZeroLoadingLayout != 0 && mLoadingItem == 0)
                return 7
            if(archiveZeroLayout != 0) {
                return 0
            }
        }
        return super.getItemViewType(position)
    }

    override fun getLayout(viewType: Int): Int {
        when (viewType){
            // A layout id of 0 means none was given, so the base class chooses the layout instead.
            0 -> return if(archiveZeroLayout != 0) archiveZeroLayout else super.getLayout(viewType)
            7 -> return if(archiveZeroLoadingLayout != 0) archiveZeroLoadingLayout else super.getLayout(viewType)
            else -> return super.getLayout(viewType)
        }
    }

    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        val edition: ReaderEdition? = mList.get(position)
        if (edition != null) {
            // The id is tagged before the base binding runs, and a row whose list entry is null
            // keeps whatever tag it had before.
            contentViewHolder.itemView.setTag(R.id.tag_metaItem, edition.id)
        }
        super.onBindViewHolder(contentViewHolder, position)
        // Errors from the font lookup or the supplement setup are caught and printed, so they do
        // not stop the binding.
        try {
            val font = ResourcesCompat.getFont(contentViewHolder.itemView.context, R.font.primary)
            if (contentViewHolder.text != null) {
                contentViewHolder.text?.setTypeface(font , getFontWeightForPosition(position))
            }
            if (contentViewHolder.subText != null)
                contentViewHolder.subText?.setTypeface(font , getFontWeightForPosition(position))
            if (position == 0) {
                //Supplements are attached to the first item only
                contentViewHolder.setupTSupplements(position, tSupplements, clickListener, blockedClickListener, { index -> tSupplements?.getOrNull(index) }, hasSupplements)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Bold for the first row and normal for all others; subclasses override this to change the
     * weighting.
     */
    protected open fun getFontWeightForPosition(position: Int): Int {
        return if(position == 0) Typeface.BOLD else Typeface.NORMAL
    }

    override fun onViewRecycled(holder: ContentViewHolder) {
        //Remove the download listener registered for this item
        val tag = (holder.itemView.getTag(com.sollario.readerui.R.id.tag_metaItem)) as? String
        super.onViewRecycled(holder)
        // The edition id tag is the key; if the tag is missing or not a String the key is null,
        // and nothing is removed unless a listener is found.
        val downloadListener = mDownloadListeners?.get(tag) as? IContentManager.IContentProgressListener<*>
        if (downloadListener != null) {
            ReaderManagerInstance.getInstance().editionManager.removeDownloadListener(tag, downloadListener)
        }
    }

    override fun getTitle(content: ReaderEdition?): String? {
        // Uses the display name first, then the name, then the date as the text to parse.
        val dateString = content?.getDisplayName()?:content?.getName()?:content?.getDate()
        if(archiveDateAsEditionName)
            return dateString
        else {
            var date: Date? = null
            try {
                // A null format gives a null date and reaches the SDK fallback, while unparsable
                // or null text throws and is swallowed the same way.
                date = mInputDateFormat?.parse(dateString)
                if (date != null) {
                    return mOutputDateFormat?.format(date)
                }
            }catch (t:Throwable){
                //Quiet fail for custom format conversion
            }
            //Fall back to the SDK's own timestamp formatting
            return SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(dateString)
        }
    }

    override fun getSubTitle(content: ReaderEdition?): String? {
        // Unlike getTitle, the date is tried first here, then the name, then the display name.
        val dateString = content?.getDate()?:content?.getName()?:content?.getDisplayName()
        if(archiveDateAsEditionName)
            return content?.getDisplayName()?:content?.getName()?:content?.getDate()
        else {
            var date: Date? = null
            try {
                //Attempt to convert to correct format
                val splitDate = dateString?.split(" - ")
                val firstDate = splitDate?.get(0)
                date = if(dateString != null && splitDate != null && firstDate != null && mInputDateFormat != null)
                        mInputDateFormat?.parse(
                            firstDate?.replace(Regex("(?<=\\d)(st|nd|rd|th) "), " ")
                        )
                        else null
                if (date != null) {
                    return mOutputDateFormat?.format(date)
                }
            }catch (t:Throwable){
                // After a failure on the first part, the whole string is retried with the second
                // input format from resources.
                if (dateString != null){
                    try {
                        val secondFormat = SimpleDateFormat(ReaderManagerInstance.getInstance().getApplicationContext().getResources().getString(R.string.ps_dateFormat_editions_inputFormatSecond), Locale.getDefault())
                        // With no output format this returns null rather than the SDK fallback.
                        if (mOutputDateFormat != null){
                            date = secondFormat.parse(dateString)
                            return mOutputDateFormat?.format(date!!)
                        }
                        return null
                    }catch (t:Throwable){
                        val exceptionMessage = "Unable to parse [$dateString]"
                        // Only a failure of the second format is logged, and control then goes on
                        // to the SDK fallback.
                        Log.w(BasicContentAdapter.TAG, exceptionMessage)
                    }
                }
                //Quiet fail for custom format conversion
            }
            //Fall back to the SDK's own timestamp formatting
            return SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(dateString)
        }
    }
}
