/*
 * A RecyclerView view holder for content items. On construction it looks up the cover image,
 * title, timestamp text, download button and an optional date picker in the item layout, tinting
 * the title and button only when a nonzero color is set. recycleViewHolder undoes per-bind state:
 * it clears the position tag, cancels the pending image load and resets the download button.
 * Failures in either step are wrapped in a ContentException and reported rather than thrown.
 */
package com.sollario.readerui.component.viewholder

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.widget.PSDownloadButton

open class ContentViewHolder : BaseRecyclerViewVH {

    companion object {
        val TAG: String = ContentViewHolder::class.java.simpleName
    }

    constructor(view: View) : super(view) {
        init(view)
    }

    constructor(itemView: View, onClickListener: View.OnClickListener?) : super(itemView, onClickListener) {
        init(itemView)
    }

    var mImageView: ImageView? = null
    var mImageViewContainer: ViewGroup? = null
    var text: TextView? = null
    var subText: TextView? = null

    /**
     * A value of 0 in mTextColor or mButtonColor means no tint is applied.
     */
    protected var mPlaceholder = 0
    protected var mTextColor = 0
    protected var mButtonColor = 0

    var mDownloadsBtn: PSDownloadButton? = null

    var mDatePickerBtn1: ViewGroup? = null
    var mDatePickerBtn1Icon: ImageView? = null
    var mDatePickerBtn1Text: TextView? = null
    var mDatePickerBtn2: TextView? = null
    var mDatePickerContainer: View? = null
    var mDatePickerBtnClear: ImageView? = null

    override fun init(v: View) {
        // This passes the holder's itemView to the superclass, not the v argument.
        super.init(itemView)
        try {
            mImageView = v.findViewById(R.id.imageView)
            text = v.findViewById(R.id.textView)
            if (text != null) {
                if (mTextColor != 0) text?.setTextColor(mTextColor)
            }
            subText = v.findViewById(R.id.timeStamp)
            mPlaceholder = R.drawable.cover_placeholder

            mDownloadsBtn = v.findViewById(R.id.ps_item_downloadButton)

            if (mDownloadsBtn != null) {
                if(mButtonColor != 0){
                    if(mDownloadsBtn?.background != null){
                        // SRC_ATOP tints only the drawn pixels of the background, so its shape is
                        // kept.
                        mDownloadsBtn?.background?.setColorFilter(mButtonColor, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }

            // Each lookup goes through a nullable parent, so a layout without the date_picker
            // container leaves every date picker field null.
            mDatePickerContainer = v.findViewById(R.id.date_picker)
            mDatePickerBtn1 = mDatePickerContainer?.findViewById(R.id.date_picker_btn_1)
            mDatePickerBtn1Icon = mDatePickerBtn1?.findViewById(R.id.date_picker_btn_1_icon)
            mDatePickerBtn1Text = mDatePickerBtn1?.findViewById(R.id.date_picker_btn_1_text)

            mDatePickerBtn2 = mDatePickerContainer?.findViewById(R.id.date_picker_btn_2)
            mDatePickerBtnClear = mDatePickerContainer?.findViewById(R.id.date_picker_btn_clear)

        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, TAG, e)
            NewsstandManager.reportError(ce)
        }
    }

    override fun recycleViewHolder(){
        super.recycleViewHolder()
        try {
            // Clearing the position tag keeps a recycled holder from carrying a stale position
            // into its next bind.
            itemView.setTag(R.id.tag_metaPosition, null)

            if (mImageView != null) {
                val url: Any? = mImageView?.getTag(R.id.tag_imageUrl)
                // The image tag holds the URL of the load in flight; a nonempty one is cancelled.
                // If contentManager is null, !! throws, and the catch below reports it.
                if (url is String && url.length > 0) ReaderManagerInstance.getInstance()?.contentManager!!.cancel(url)
                mImageView?.setTag(R.id.tag_imageUrl, null)
            }
            if (mDownloadsBtn != null) {
                mDownloadsBtn?.reset()
            }
        } catch (e: Throwable) {
            val ce = ContentException(ContentException.Reason.EXCEPTION, TAG, e)
            NewsstandManager.reportError(ce)
        }
    }

    /**
     * Does nothing here; subclasses override it to bind supplements.
     */
    open fun setupTSupplements(position: Int, supplements: List<ReaderEdition>?, clickListener: View.OnClickListener?, blockedClickListener: View.OnClickListener?, getSupplementByIndex: ((Int) -> ReaderEdition?)?, hasSupplements: Boolean = false){
        //NO IMPLEMENTED...
    }

    /**
     * Receives both date picker labels; clear defaults to false.
     */
    interface DatePickerClickListener {
        fun onClick(btn1: TextView?, btn2: TextView?, clear: Boolean = false)
    }

}
