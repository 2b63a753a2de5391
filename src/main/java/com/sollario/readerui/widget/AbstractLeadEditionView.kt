package com.sollario.readerui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.widget.TopCropImageView
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.ThumbnailMode
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Base class for viewing and managing the lead edition of a publication in the Newsstand.
 * Provides functionality to load, display, and interact with a lead edition, including managing
 * image display, title updates, and download/delete actions.
 *
 * @param context The context in which this view is created.
 * @param attrs Optional attribute set for inflating the view.
 */
abstract class AbstractLeadEditionView<T>(
    context: Context?, attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    var blockedClickHandler: (() -> Unit)? = null
    var imageClickListener: ((T) -> Unit)? = null

    // Holds the lead publication of type T
    var mLeadPublication: T? = null

    // ImageView displaying the lead edition
    protected var mLeadEditionImage: ImageView? = null

    // TextView displaying the title of the lead edition
    protected var mLeadEditionTitle: TextView? = null

    // Button for managing download/delete of the lead edition
    var mLeadEditionDownloadButton: PSDownloadButton? = null
        /**
         * Subclasses may swap the button, while outside code can only read it.
         */
        protected set

    // Drawable for the download and completed download states
    var mDownloadImage: Drawable? = null
    var mDownloadCompleteImage: Drawable? = null

    // Lead edition thumbnail mode
    var mThumbnailMode: ThumbnailMode? = null

    // Layout resource ID for the lead edition view
    protected var mLayoutId = R.layout.ps_widget_newsstand_leadedition

    /**
     * These are filled from string resources in init. The second input format is tried only when
     * parsing with the first one throws.
     */
    var mDateFormatInput: String? = null
    var mDateFormatInputSecond: String? = null
    var mDateFormatOutput: String? = null

    // Unique tag identifier for this class
    companion object {
        val TAG: String = AbstractLeadEditionView::class.java.simpleName
    }

    /**
     * This runs before any subclass property initializers. An override of readAttrs must therefore
     * not rely on the subclass's own fields.
     */
    init {
        // Read attributes from the XML or style
        readAttrs(attrs)

        // Failures are reported, not thrown, so the view still gets built. Child views may then
        // stay null, and later calls use ?. so they do nothing.
        try {
            // Inflate the layout for this view
            val rootView = RelativeLayout.inflate(context, mLayoutId, this)
            rootView?.apply {
                mLeadEditionImage = findViewById(R.id.ps_newsstand_leadEdition_image)
                mLeadEditionTitle = findViewById(R.id.ps_newsstand_leadEdition_title)
                mLeadEditionDownloadButton = findViewById(R.id.ps_newsstand_leadEdition_downloadButton)
            }

            // With a null context these stay null, and updateTitleText then shows the raw title.
            mDateFormatInput = context?.resources?.getString(R.string.ps_dateFormat_leadEdition_input)
            mDateFormatInputSecond = context?.resources?.getString(R.string.ps_dateFormat_leadEdition_inputSecond)
            mDateFormatOutput = context?.resources?.getString(R.string.ps_dateFormat_leadEdition_output)

        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, TAG
                ).also { it.internalException = e })
        }
    }

    /**
     * Reads custom XML attributes for the view such as the layout ID.
     *
     * @param attrs The attributes from the XML layout file.
     */
    protected open fun readAttrs(attrs: AttributeSet?) {
        try {
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.PSLeadEditionView)
            typedArray?.apply {
                mLayoutId =
                    getResourceId(R.styleable.PSLeadEditionView_leadEditionLayout, mLayoutId)
                recycle()
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, TAG
                ).also { it.internalException = e })
        }
    }

    /**
     * Abstract method for loading the edition image, to be implemented in subclasses.
     *
     * @param leadPublication The lead edition of type T.
     */
    abstract fun loadEditionImage(leadPublication: T)

    /**
     * Abstract method for loading the edition title, to be implemented in subclasses.
     *
     * @param leadPublication The lead edition of type T.
     */
    abstract fun loadEditionTitle(leadPublication: T)

    /**
     * Abstract method for downloading the edition, to be implemented in subclasses.
     *
     * @param readerEdition The lead edition of type T.
     */
    abstract fun downloadEdition(readerEdition: T)

    /**
     * Abstract method for deleting the edition, to be implemented in subclasses.
     *
     * @param readerEdition The lead edition of type T.
     */
    abstract fun deleteEdition(readerEdition: T)

    /**
     * Abstract method for adding a download listener for the given edition, to be implemented in subclasses.
     *
     * @param readerEdition The lead edition of type T.
     */
    abstract fun addDownloadListener(readerEdition: T)

    /**
     * Abstract method for handling view lifecycle resume, to be implemented in subclasses.
     */
    abstract fun onResume()

    /**
     * Abstract method for handling view lifecycle destroy, to be implemented in subclasses.
     */
    abstract fun onDestroy()

    /**
     * Loads the lead edition details including the image, title, and download button.
     *
     * @param leadPublication The lead edition of type T.
     * @param isDownloaded Indicates whether the edition is already downloaded.
     */
    open fun loadLeadEdition(leadPublication: T, isDownloaded: Boolean? = false) {
        try {
            // The work is queued on the view's message queue, so callers on any thread get it run
            // on the UI thread. mLeadPublication only changes when the runnable runs. Repeated
            // calls are applied in order, so the last one wins.
            post {
                try {
                    mLeadPublication = leadPublication
                    loadEditionImage(leadPublication)
                    loadEditionTitle(leadPublication)
                    loadEditionDownloadButton(leadPublication, isDownloaded)
                } catch (e: Throwable) {
                    NewsstandManager.reportError(
                        ContentException(
                            ContentException.Reason.EXCEPTION, TAG
                        ).also { it.internalException = e })
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, TAG
                ).also { it.internalException = e })
        }
    }

    /**
     * Sets the title text of the lead edition, reformatting it as a date when date
     * formatting is enabled and the input/output formats are available.
     *
     * @param title The title to be updated.
     */
    protected open fun updateTitleText(title: String?) {
        try {
            var mTitle = title
            // The title is reformatted only when the flag is on, the title is non-empty and both
            // the input and output formats exist. Any parse failure, including a null second
            // format, leaves the original title. Locale.getDefault() makes month names follow the
            // device language.
            if (NewsstandManager.useFormatDateInLeadEdition) {
                title?.let { edition ->
                    if (edition.isNotEmpty() && !TextUtils.isEmpty(mDateFormatInput) && !TextUtils.isEmpty(
                            mDateFormatOutput
                        )
                    ) {
                        try {
                            SimpleDateFormat(
                                mDateFormatInput, Locale.getDefault()
                            ).parse(edition)?.let {
                                mTitle = SimpleDateFormat(
                                    mDateFormatOutput, Locale.getDefault()
                                ).format(it)
                            }
                        } catch (e: Throwable) {
                            try {
                                SimpleDateFormat(
                                    mDateFormatInputSecond, Locale.getDefault()
                                ).parse(edition)?.let {
                                    mTitle = SimpleDateFormat(
                                        mDateFormatOutput, Locale.getDefault()
                                    ).format(it)
                                }
                            } catch (_: Throwable) {
                            }
                        }
                    }
                }
            }
            // Posting to the TextView applies the text on the UI thread, after any work already
            // queued there.
            mLeadEditionTitle?.post {
                try {
                    mLeadEditionTitle?.apply { text = mTitle  }
                } catch (e: Throwable) {
                    NewsstandManager.reportError(
                        ContentException(
                            ContentException.Reason.EXCEPTION, PSLeadEditionView.TAG
                        ).also { it.internalException = e })
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(
            ContentException(
                ContentException.Reason.EXCEPTION, PSLeadEditionView.TAG
            ).also { it.internalException = e })
        }
    }

    /**
     * Loads the lead edition image from the URL.
     *
     * @param url The URL of the image.
     * @param path The requested local path for the image.
     * @param leadPublication The lead edition of type T.
     */
    protected open fun loadEditionImageFromUrl(
        url: String?, path: String?, leadPublication: T
    ) {
        try {
            // Set image URL as a tag
            mLeadEditionImage?.apply {
                // A null url is stored as the string "null".
                setTag(R.id.tag_imageUrl, url.toString())
            }


            val imageOptions = ImageOptions().apply {
                placeholderResource = R.drawable.cover_placeholder
            }

            // A per-view mode overrides the global default. TOP_CROP sets MATRIX for every image
            // state so the cropping matrix of TopCropImageView governs. FLEXIBLE changes neither
            // the options nor the cropping flag. Every other mode turns cropping off.
            when (mThumbnailMode ?: NewsstandManager.defaultThumbnailMode) {
                ThumbnailMode.TOP_CROP -> {
                    imageOptions.apply {
                        loadedScaleType = ImageView.ScaleType.MATRIX
                        errorScaleType = ImageView.ScaleType.MATRIX
                        mFallbackScaleType = ImageView.ScaleType.MATRIX
                        placeholderScaleType = ImageView.ScaleType.MATRIX
                    }
                    if (mLeadEditionImage is TopCropImageView) {
                        (mLeadEditionImage as TopCropImageView)?.setCroppingEnabled(true)
                    }
                }
                ThumbnailMode.FLEXIBLE -> {}
                else -> {
                    if (mLeadEditionImage is TopCropImageView) {
                        (mLeadEditionImage as TopCropImageView)?.setCroppingEnabled(false)
                    }
                }
            }


            imageOptions.requestedPath = path

            // Load image with ImageOptions
            ReaderManagerInstance.getInstance().getImageManager().loadImage(
                mLeadEditionImage, url, imageOptions, object : IContentManager.IContentListener<Any> {
                    // Nothing is done on success; only errors are forwarded.
                    override fun deliverContent(content: Any?) {
                    }

                    override fun failed(exception: ContentException?) {
                        NewsstandManager.reportError(exception)
                    }
                }
            )

            // Set click listener on the image
            mLeadEditionImage?.setOnClickListener {
                // This uses the edition passed to this call, not mLeadPublication, so each load
                // rebinds the click to its own edition.
                try {
                    imageClickListener?.invoke(leadPublication)
                } catch (e: Throwable) {
                    NewsstandManager.reportError(
                        ContentException(
                            ContentException.Reason.EXCEPTION, PSLeadEditionView.TAG
                        ).also { it.internalException = e })
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, PSLeadEditionView.TAG
                ).also { it.internalException = e })
        }
    }

    /**
     * Loads and configures the download button images for the lead edition.
     *
     * @param leadPublication The lead edition of type T.
     * @param isDownloaded Indicates whether the edition has been downloaded.
     */
    protected open fun loadEditionDownloadButton(leadPublication: T, isDownloaded: Boolean? = false) {
        try {
            // Apply custom download and download-complete icons when set
            mDownloadImage?.apply { mLeadEditionDownloadButton?.mDownloadImage = this }
            mDownloadCompleteImage?.apply { mLeadEditionDownloadButton?.mDownloadCompleteImage = this }
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, PSLeadEditionView.TAG
                ).also { it.internalException = e })
        }
    }

    /**
     * Handles failed download by setting the button to "not downloaded" state.
     */
    protected open fun downloadFailed() {
        try {
            // Both a failed download and a deletion leave the button in the not-downloaded state.
            mLeadEditionDownloadButton?.setNotDownloaded()
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, TAG).also { it.internalException = e })
        }
    }

    /**
     * Called when the download is complete, updating the button to "downloaded" state.
     */
    protected open fun downloadComplete() {
        try {
            mLeadEditionDownloadButton?.setDownloadComplete()
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, TAG).also { it.internalException = e })
        }
    }

    /**
     * Called when the edition is deleted, updating the button state accordingly.
     */
    protected open fun deletedEdition() {
        try {
            mLeadEditionDownloadButton?.setNotDownloaded()
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, TAG).also { it.internalException = e })
        }
    }

    /**
     * Handles the failure to delete the edition, reverting the button to "downloaded" state.
     *
     * @param contentException The exception that occurred.
     */
    protected open fun failedToDelete(contentException: ContentException) {
        try {
            // A failed delete means the edition is still stored, so the button returns to the
            // downloaded state.
            mLeadEditionDownloadButton?.setDownloadComplete()
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, TAG, e))
        }
    }
}
