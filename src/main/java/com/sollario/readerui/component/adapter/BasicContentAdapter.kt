/*
 * Binds a list of edition items of a generic type into ContentViewHolder rows, each with a title,
 * a subtitle, a cover image, a download button and an optional date-picker header. Subclasses
 * supply the text, the image URL and path, the image height, and the download and delete handling.
 * onBindViewHolder fills a row and sizes its image view for the effective thumbnail mode, then
 * posts loadImage. The image manager's listener then calls onImageDownloaded or onImageFailed.
 * Thumbnail mode, scale type, date-picker visibility and the chosen date are adapter-wide state
 * read on each bind. Most methods catch their own errors and pass them to reportError instead of
 * throwing.
 */
package com.sollario.readerui.component.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.reader_sdk.widget.TopCropImageView
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.NewsstandManager.Companion.reportError
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.component.viewholder.ContentViewHolder

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

@Suppress("PrivatePropertyName", "unused")
abstract class BasicContentAdapter<EDITION_TYPE : Any?> : BaseRecyclerViewAdapter<EDITION_TYPE, ContentViewHolder> {

    /**
     * getViewHolder copies these onto each new holder's download button, so changing them later
     * does not affect holders that were already created.
     */
    open var mDownloadImage:Drawable? = null
    open var mDownloadCompleteImage:Drawable? = null
    open var mDownloadSelectorImage:Drawable? = null

    /**
     * Stores the label for the date-picker button. Null makes onBindViewHolder show the default
     * string and hide the clear button. Nothing is rebound here, so the change appears only when
     * rows are next bound.
     */
    open fun setDateFormatted(date: String?) {
        try {
            mDateFormatted = date
        } catch (e:Throwable) {
            reportError(ContentException(Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * Null means no date has been chosen. onBindViewHolder uses this to pick the button label and
     * whether the clear button is shown.
     */
    protected open var mDateFormatted: String? = null
    /**
     * Read on every bind to show or hide the date-picker container in rows whose layout has one.
     */
    protected open var mShowDatePicker = false

    protected val datePickerClickListener: ContentViewHolder.DatePickerClickListener?
    protected val mBlockedClickListener: View.OnClickListener?
    protected open var mImageHeight: String? = null
    /**
     * Per-item state keyed by string. freshHashMaps replaces it with an empty map, which the
     * constructor does first.
     */
    protected var mItemState: HashMap<String, ITEM_STATE>? = null
    open var mPublicationsMap: Map<String, EDITION_TYPE>? = null
    open var mLoadingItem = -1

    /**
     * DELETING is the only state an entry in mItemState can hold.
     */
    enum class ITEM_STATE {
        DELETING
    }

    /**
     * Set only through setDateFormats and read by getFormattedDate. While the first input format
     * or the output format is null, getFormattedDate returns its input unchanged.
     */
    protected open var mInputDateFormat: SimpleDateFormat? = null
    protected open var mInputSecondDateFormat: SimpleDateFormat? = null
    protected open var mOutputDateFormat: SimpleDateFormat? = null

    /**
     * Applied to the image view only in the default branch of loadImage. FLEXIBLE and TOP_CROP
     * ignore it.
     */
    protected open var mImageScaleType = ImageView.ScaleType.FIT_CENTER
    open fun setImageScaleType(scaleType: ImageView.ScaleType) {
        try {
            mImageScaleType = scaleType
            // Rebinding every row makes loadImage run again, so the new scale type reaches rows
            // already on screen.
            notifyDataSetChanged()
        }catch (e:Throwable) {
            val contentException = ContentException(Reason.EXCEPTION, TAG)
            contentException.setInternalException(e)
            reportError(contentException)
        }
    }

    /**
     * Null defers to NewsstandManager.defaultThumbnailMode through getEffectiveThumbnailMode.
     * Setting it does not rebind rows.
     */
    protected open var mThumbnailMode: ThumbnailMode? = null

    /**
     * Sets the thumbnail mode for this adapter instance
     * @param mode The thumbnail mode to use, or null to use the global default from NewsstandManager
     */
    open fun setThumbnailMode(mode: ThumbnailMode?) {
        mThumbnailMode = mode
    }

    /**
     * Gets the effective thumbnail mode to use (adapter override, else the NewsstandManager default)
     */
    protected open fun getEffectiveThumbnailMode(): ThumbnailMode {
        return mThumbnailMode ?: NewsstandManager.defaultThumbnailMode
    }

    /**
     * @hide
     */
    constructor(
        clickListener: View.OnClickListener,
        mBlockedClickListener: View.OnClickListener? = null,
        datePickerClickListener: ContentViewHolder.DatePickerClickListener? = null
    ) : super(clickListener) {
        // Both listeners are assigned before the try block, so they are set even if reading the
        // configuration throws.
        this.mBlockedClickListener = mBlockedClickListener
        this.datePickerClickListener = datePickerClickListener
        try {
            // Runs first so mItemState is non-null even when the configuration lookup below fails.
            freshHashMaps()

            val config = ReaderManagerInstance.getInstance().configManager.config
            if(config != null && config.archive?.settings != null) {
                // These colors are written to companion-object fields shared by every adapter
                // instance, so the last adapter built with archive settings decides them for all.
                // Without settings they stay 0.
                mTextColor = config.archive!!.settings!!.textColor
                mButtonColor = config.archive!!.settings!!.buttonColor
                mButtonTextColor = config.archive!!.settings!!.buttonTextColor
            }

            // imageHeight is abstract and is read here during base-class construction, before the
            // subclass's own property initializers have run, so its getter must not rely on them.
            mImageHeight = imageHeight
        }catch (e:Throwable) {
            val contentException = ContentException(Reason.EXCEPTION, TAG)
            contentException.setInternalException(e)
            reportError(contentException)
        }
    }

    protected open fun freshHashMaps() {
        mItemState = HashMap()
    }

    abstract val imageHeight: String?

    /**
     * @hide
     */
    abstract fun getTitle(content: EDITION_TYPE): String?

    /**
     * @hide
     */
    abstract fun getSubTitle(content: EDITION_TYPE): String?

    /**
     * @hide
     */
    override fun getItemViewType(position: Int): Int {
        // Every row reports type 1, which getLayout maps to R.layout.ps_item_archive.
        return 1
    }

    /**
     * @hide
     */
    abstract fun handleDownloadButtonClick(contentViewHolder: ContentViewHolder, content: EDITION_TYPE)
    abstract fun updateDownloadButtonState(contentViewHolder: ContentViewHolder, content: EDITION_TYPE)

    /**
     * @hide
     */
    override fun getLayout(viewType: Int): Int {
        // Type 1 selects the archive item layout. Any other type falls back to the simple text
        // layout.
        return if (viewType == 1) R.layout.ps_item_archive else R.layout.view_simple_text
    }

    /**
     * @hide
     */
    override fun getViewHolder(view: View, viewType: Int): ContentViewHolder {
        val cvh = ContentViewHolder(view, mItemClickListener)

        // Null safety: Download images are optional
        mDownloadImage?.let { cvh.mDownloadsBtn?.mDownloadImage = it }
        // Null drawables are skipped, which leaves the button's images as they were.
        mDownloadCompleteImage?.let { cvh.mDownloadsBtn?.mDownloadCompleteImage = it }

        return cvh
    }

    /**
     * @hide
     */
    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        try {
            // A null entry returns before anything is bound, so the holder keeps whatever it
            // showed before.
            val content = mList[position] ?: return
            // Tags the row view with its adapter position under tag_metaPosition.
            contentViewHolder.itemView.setTag(R.id.tag_metaPosition, position)

            if (contentViewHolder.text != null) {
                val text = contentViewHolder.text
                if (text != null) text.text = getTitle(content)
            }

            // Update subtitle - override this method in subclasses to customize
            updateSubTitle(contentViewHolder, content)

            // Handle thumbnail mode
            val effectiveThumbnailMode = getEffectiveThumbnailMode()
            // All three branches make the image view MATCH_PARENT in both directions. They differ
            // in the rest: FLEXIBLE changes the image only when a container exists and leaves
            // adjustViewBounds and cropping as a recycled holder had them. TOP_CROP turns cropping
            // on, and the default branch turns it off.
            when (effectiveThumbnailMode) {
                ThumbnailMode.FLEXIBLE -> {
                    // adjustImageContainerForFlexibleThumbnail sets the container ratio after the image loads
                    if (contentViewHolder.mImageViewContainer != null) {
                        contentViewHolder.mImageView?.let { imageView ->
                            val layoutParams = imageView.layoutParams
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            imageView.layoutParams = layoutParams
                        }
                    }
                }
                ThumbnailMode.TOP_CROP -> {
                    // For TOP_CROP mode, fill the container and enable cropping
                    contentViewHolder.mImageView?.let { imageView ->
                        val layoutParams = imageView.layoutParams
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        imageView.layoutParams = layoutParams
                        imageView.adjustViewBounds = false
                    }
                    // Cropping is toggled only when the view really is a TopCropImageView; other
                    // ImageViews just get the layout change.
                    if (contentViewHolder.mImageView is TopCropImageView) {
                        val topCropImageView = contentViewHolder.mImageView as TopCropImageView
                        topCropImageView.setCroppingEnabled(true)
                    }
                }
                else -> {
                    // Reset to default behavior
                    contentViewHolder.mImageView?.let { imageView ->
                        val layoutParams = imageView.layoutParams
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        imageView.layoutParams = layoutParams
                        imageView.adjustViewBounds = false
                    }
                    if (contentViewHolder.mImageView is TopCropImageView) {
                        val topCropImageView = contentViewHolder.mImageView as TopCropImageView
                        topCropImageView.setCroppingEnabled(false)
                        // This FIT_CENTER can be replaced shortly afterwards, because loadImage's
                        // default branch sets mImageScaleType.
                        contentViewHolder.mImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }
            }

            // The load is posted to the image view's message queue, so it runs after the layout
            // parameters set above have been applied.
            contentViewHolder.mImageView?.post { loadImage(contentViewHolder, content) }

            // null safety
            if(contentViewHolder.mDownloadsBtn != null) {

                val btn = contentViewHolder.mDownloadsBtn
                // The click handler is replaced on every bind so that it captures this row's
                // content. Exceptions from the subclass handler are reported, not thrown.
                btn?.setClickHandler {
                    try {
                        handleDownloadButtonClick(contentViewHolder, content)
                    } catch (e: Throwable) {
                        val contentException = ContentException(Reason.EXCEPTION, TAG)
                        contentException.setInternalException(e)
                        reportError(contentException)
                    }
                }

                // Called on every bind so a recycled button shows the state of the current item
                // rather than the previous one.
                updateDownloadButtonState(contentViewHolder, content)
            }

            //Date Picker
            val mDatePickerContainer = contentViewHolder.mDatePickerContainer
            if (mDatePickerContainer != null) {
                val stylingManager = ReaderManagerInstance.getInstance().getStylingManager()

                val mDatePickerBtn1Text = contentViewHolder.mDatePickerBtn1Text
                if (mDatePickerBtn1Text != null) {
                    // Shows the chosen date text, or the default button string when no date is
                    // set.
                    mDatePickerBtn1Text.text =
                        if (mDateFormatted != null) mDateFormatted else mDatePickerContainer.getResources()
                            .getString(
                                R.string.ps_newssdand_button_datepicker_default
                            )
                }

                stylingManager.applyImageTint(contentViewHolder.mDatePickerBtn1Icon, "reader_text_primary")
                stylingManager.applyTextColor(contentViewHolder.mDatePickerBtn1Text, "reader_text_primary")
                stylingManager.applyImageTint(contentViewHolder.mDatePickerBtn1, "button_primary")
                stylingManager.applyBackgroundColor(contentViewHolder.mDatePickerBtnClear, "button_primary")
                stylingManager.applyBackgroundColor(contentViewHolder.mDatePickerBtn2, "brand")
                stylingManager.applyTextColor(contentViewHolder.mDatePickerBtn2, "reader_primary_dark", Color.WHITE)

                // The clear button appears only while a date is set, and is tinted only in that
                // case.
                if (mDateFormatted == null) {
                    contentViewHolder.mDatePickerBtnClear?.visibility =
                        View.GONE
                } else {
                    contentViewHolder.mDatePickerBtnClear?.visibility =
                        View.VISIBLE
                    stylingManager.applyImageTint(contentViewHolder.mDatePickerBtnClear, "reader_text_primary")
                    contentViewHolder.mDatePickerBtnClear?.visibility =
                        View.VISIBLE
                }
                // The container's visibility depends only on mShowDatePicker, whatever date is
                // set.
                if (mShowDatePicker) {
                    mDatePickerContainer.visibility = View.VISIBLE
                } else {
                    mDatePickerContainer.visibility = View.GONE
                }
            }
        }catch (e:Throwable) {
            reportError(ContentException(Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * Updates the subtitle for a content view holder.
     * Override this method to customize subtitle behavior.
     * By default, this sets the subtitle from getSubTitle().
     */
    protected open fun updateSubTitle(contentViewHolder: ContentViewHolder, content: EDITION_TYPE) {
        // Rows whose layout has no subtitle view are left untouched.
        if (contentViewHolder.subText != null) {
            val subText = contentViewHolder.subText
            if (subText != null) subText.text = getSubTitle(content)
        }
    }

    /**
     * @hide
     */
    protected open fun loadImage(contentViewHolder: ContentViewHolder, content: EDITION_TYPE) {
        try {
            if (contentViewHolder.mImageView != null) {
                val imageUrl = getImageUrl(content)
                // The image view is tagged with the requested URL under tag_imageUrl before the
                // request starts.
                contentViewHolder.mImageView?.setTag(R.id.tag_imageUrl, imageUrl)
                val imageOptions = ImageOptions()
                imageOptions.placeholderResource = R.drawable.cover_placeholder
                imageOptions.fallbackResource = imageOptions.placeholderResource
                // The chained assignments make the placeholder, fallback and error images all the
                // same cover_placeholder drawable.
                imageOptions.errorResource = imageOptions.fallbackResource
                
                // Configure ScaleType based on thumbnail mode
                val effectiveThumbnailMode = getEffectiveThumbnailMode()
                // FLEXIBLE leaves the option scale types and the view's scaleType as they are.
                // TOP_CROP uses MATRIX for the loaded, error, fallback and placeholder states. The
                // default branch sets mImageScaleType directly on the view.
                when (effectiveThumbnailMode) {
                    ThumbnailMode.FLEXIBLE -> {
                        // For FLEXIBLE mode, don't set scaleType here
                        // The container will adjust to match the image's natural aspect ratio
                    }
                    ThumbnailMode.TOP_CROP -> {
                        // For top-crop mode, use MATRIX scale type for precise control
                        imageOptions.loadedScaleType = ImageView.ScaleType.MATRIX
                        imageOptions.errorScaleType = ImageView.ScaleType.MATRIX
                        imageOptions.mFallbackScaleType = ImageView.ScaleType.MATRIX
                        imageOptions.placeholderScaleType = ImageView.ScaleType.MATRIX
                        
                        // Enable cropping in TopCropImageView
                        if (contentViewHolder.mImageView is TopCropImageView) {
                            val topCropImageView = contentViewHolder.mImageView as TopCropImageView
                            topCropImageView.setCroppingEnabled(true)
                        }
                    }
                    else -> {
                        // Reset to default behavior
                        if (contentViewHolder.mImageView is TopCropImageView) {
                            val topCropImageView = contentViewHolder.mImageView as TopCropImageView
                            topCropImageView.setCroppingEnabled(false)
                        }
                        contentViewHolder.mImageView?.scaleType = mImageScaleType
                    }
                }
                // The subclass-supplied path is passed along with the URL in the image options.
                imageOptions.requestedPath = getImagePath(content)
                
                // The listener captures this holder. Both callbacks wrap the subclass hooks so
                // their exceptions are reported.
                ReaderManagerInstance.getInstance().imageManager.loadImage(contentViewHolder.mImageView, imageUrl, imageOptions, object : IContentManager.IContentListener<ByteContent> {
                    override fun deliverContent(content: ByteContent?) {
                        try {
                            onImageDownloaded(contentViewHolder)
                        }catch (e:Throwable) {
                            val contentException = ContentException(Reason.EXCEPTION, TAG)
                            contentException.setInternalException(e)
                            reportError(contentException)
                        }
                    }

                    override fun failed(ex: ContentException) {
                        try {
                            onImageFailed(ex, contentViewHolder)
                        }catch (e:Throwable) {
                            val contentException = ContentException(Reason.EXCEPTION, TAG)
                            contentException.setInternalException(e)
                            reportError(contentException)
                        }
                    }
                })
            }
        }catch (e:Throwable) {
            reportError(ContentException(Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * @hide
     */
    abstract fun getImageUrl(content: EDITION_TYPE): String?

    /**
     * @hide
     */
    abstract fun getImagePath(content: EDITION_TYPE): String?

    /**
     * @hide
     */
    protected open fun onImageDownloaded(holder: ContentViewHolder?) {
        // A null holder is ignored, and so is a holder without an image view.
        if (holder == null) return
        try {
            holder.mImageView?.let { imgView ->
                val effectiveThumbnailMode = getEffectiveThumbnailMode()
                // In DEFAULT mode the image view wraps its width, matches its height and adjusts
                // its bounds, so its width follows the image's aspect ratio. Gravity is centered
                // only when the parameters are FrameLayout ones. Any other mode keeps the layout
                // set during bind.
                when (effectiveThumbnailMode) {
                    ThumbnailMode.FLEXIBLE -> {
                        // Adjust container size based on image's natural aspect ratio
                        imgView.post {
                            // Posted so the adjustment runs on a later pass of the image view's
                            // message queue rather than inside the load callback.
                            adjustImageContainerForFlexibleThumbnail(holder)
                        }
                    }
                    ThumbnailMode.DEFAULT -> {
                        // Reset to default behavior - center the image
                        imgView.post {
                            val params = imgView.layoutParams
                            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                            // Center within a FrameLayout parent
                            if (params is FrameLayout.LayoutParams) {
                                params.gravity = Gravity.CENTER
                            }
                            imgView.layoutParams = params
                            imgView.adjustViewBounds = true
                        }
                    }
                    else -> {
                        // Other modes keep the layout set when binding
                    }
                }
            }
        } catch (e: Exception) {
            reportError(ContentException(Reason.EXCEPTION, TAG, e))
        }
    }
    
    /**
     * Adjusts the image container based on the image's natural aspect ratio.
     * For FLEXIBLE mode: the container adjusts to match the natural height of the image.
     */
    protected open fun adjustImageContainerForFlexibleThumbnail(holder: ContentViewHolder) {
        try {
            val imageView = holder.mImageView ?: return
            // Returns without changes if the holder lacks the image view or the container, or if
            // the view has no drawable yet.
            val container = holder.mImageViewContainer ?: return
            
            val drawable: Drawable = imageView.drawable ?: return
            val intrinsicWidth = drawable.intrinsicWidth
            val intrinsicHeight = drawable.intrinsicHeight
            
            // Drawables without a real size report zero or negative intrinsic dimensions (a plain
            // color drawable reports -1). These are skipped so the ratio never divides by zero.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) return
            
            // Calculate aspect ratio (width / height)
            val aspectRatio = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()
            
            // Set dimension ratio to match the image's natural aspect ratio
            val containerLayoutParams = container.layoutParams as? ConstraintLayout.LayoutParams
            if (containerLayoutParams != null) {
                // Continuing the example, the ratio string is "w,0.6666667:1", and
                // ConstraintLayout derives the container's width from its height: a 900 px tall
                // container becomes 600 px wide. Containers whose parameters are not
                // ConstraintLayout ones are left unchanged.
                containerLayoutParams.dimensionRatio = "w,${aspectRatio}:1"
                container.layoutParams = containerLayoutParams
            }
            
            // For FLEXIBLE mode, we want the image to fill the container
            val imageParams = imageView.layoutParams
            // The image then fills the container it has just reshaped.
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            imageView.layoutParams = imageParams
        } catch (e: Exception) {
            reportError(ContentException(Reason.EXCEPTION, TAG, e))
        }
    }


    /**
     * @hide
     */
    protected open fun onImageFailed(ce: ContentException, holder: ContentViewHolder?) {
        if (holder == null) return
        try {
            // Only debug builds log and toast the failure source and error. Otherwise nothing
            // happens here, and the view keeps the error image set in loadImage.
            if (PSUtils.isDebug()) {
                val errorMessage = "Source: " + ce.source + System.lineSeparator() + ce.error
                Log.w(TAG, errorMessage)
                PSUtils.displayToast(ReaderManagerInstance.getInstance().applicationContext, errorMessage)
            }
        }catch (e:Exception) {
            val contentException = ContentException(Reason.EXCEPTION, TAG)
            contentException.setInternalException(e)
            reportError(contentException)
        }
    }

    /**
     * An empty argument keeps the previous format for that slot. Only the first input format is
     * set to GMT. The second input format and the output format use the default time zone, and all
     * three use the locale at the time of the call.
     */
    open fun setDateFormats(inputFormat: String, inputSecondFormat: String, outputFormat: String) {
        try {
            if(!TextUtils.isEmpty(inputFormat)) {
                mInputDateFormat = SimpleDateFormat(inputFormat, Locale.getDefault())
                mInputDateFormat?.timeZone = TimeZone.getTimeZone("GMT")
            }

            if(!TextUtils.isEmpty(inputSecondFormat)) {
                mInputSecondDateFormat = SimpleDateFormat(inputSecondFormat, Locale.getDefault())
            }


            if(!TextUtils.isEmpty(outputFormat)) {
                mOutputDateFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
            }
        }catch (e:Throwable) {
            val contentException = ContentException(Reason.EXCEPTION, TAG)
            contentException.setInternalException(e)
            reportError(contentException)
        }
    }

    open fun setShowDatePicker(show: Boolean) {
        try {
            mShowDatePicker = show
        }catch (e:Throwable) {
            reportError(ContentException(Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * @hide
     */
    protected open fun getFormattedDate(rawDate: String?): String? {
        // Formatting needs a non-null input, the NewsstandManager flag, and both the first input
        // format and the output format. Otherwise the raw string comes back. The first format is
        // tried first. If it throws, the second input format is tried, and a raw string that only
        // the second pattern matches is formatted through it.
        return if (rawDate != null && NewsstandManager.useFormatDateInAdapters && mInputDateFormat != null && mOutputDateFormat != null) {
            try {
                val date = mInputDateFormat?.parse(rawDate)

                if (date != null) {
                    date?.let { mOutputDateFormat?.format(date) }
                }else {
                    rawDate
                }
            }catch (ex: Throwable) {
                try {
                    if (mInputSecondDateFormat != null) {

                        // This branch is reached only after the first pattern threw. With no
                        // second format, the raw string is returned as is.
                        val date = mInputSecondDateFormat?.parse(rawDate)

                        if (date != null) {
                            date?.let { mOutputDateFormat?.format(date) }
                        }else {
                            rawDate
                        }
                    } else {
                        rawDate
                    }
                }catch (secondFormatEx: Throwable) {
                    // When both patterns fail, the raw string is logged and shown unchanged
                    // instead of failing the bind.
                    Log.w(TAG, "Unable to parse [${rawDate}]")
                    rawDate
                }
            }
        } else {
            rawDate
        }
    }

    /**
     * Called when an item is deleted.
     * @hide
     */
    abstract fun deletionCompleted(content: EDITION_TYPE)

    /**
     * Called to handle deleting an item.
     * @hide
     */
    abstract fun onHandleDelete(holder: ContentViewHolder, content: EDITION_TYPE)

    companion object {
        // TAG is the source tag on every ContentException this adapter reports and on its log
        // lines.
        val TAG = "PS_BasicContentAdapter"
        // These three colors live in the companion object, so all adapter instances share them.
        // They start at 0 until a constructor finds archive settings.
        protected var mTextColor = 0
        protected var mButtonColor = 0
        protected var mButtonTextColor = 0
    }
}
