/*
 * A PDF page fragment for template pages that pads its root view around header and footer toolbars
 * and customises its error text, error icon and progress-bar colours. Toolbar heights and paddings
 * come from mDelegate. shouldUpdatePadding compares them with four cached fields and refreshes
 * that cache, and updatePadding applies the delegate paddings to the root view. The padding check
 * runs when a page's content is delivered, and again on toolbar-change actions, where a delayed
 * update is posted. Most overrides catch exceptions, report them through ReaderManager.reportError
 * and then fall back to the parent behaviour.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.sollario.downloads.components.BaseError
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.ColourUtils

open class TemplatePdfPage : PSPdfPageFragment {

    // Store last known header & footer heights, so that we don't refresh the sizing unless changed
    protected open var mHeaderHeight: Int = 0
    protected open var mFooterHeight: Int = 0
    /**
     * Last top padding seen by shouldUpdatePadding. Because it starts at 0, a null delegate or one
     * that returns 0 for all four values reports no change on the first check.
     */
    protected open var mLastTopPadding: Int = 0
    protected open var mLastBottomPadding: Int = 0

    /**
     * Source of toolbar heights and paddings. When it is null, every lookup falls back: to 0 in
     * shouldUpdatePadding and to the current padding in updatePadding, so the padding is left as
     * it is.
     */
    open var mDelegate: IContentDelegate? = null

    constructor() : super()

    //Allow extending.. with call to super.
    override fun loadPageContent(pageGroup: PageGroup, contentListener: IContentManager.IContentListener<PageGroup>) {
        //Wrap callback...
        val internalListener = object : IContentManager.IContentListener<PageGroup> {
            // Uses the outer pageGroup, not the delivered content, to decide on padding. Content
            // is forwarded whether or not padding changed, after the root view has been re-padded.
            override fun deliverContent(content: PageGroup?) {
                //Apply padding for the loaded page before handing it on...
                val page = pageGroup.page
                // shouldUpdatePadding also writes the cache, so the short-circuit means only
                // TemplatePage pages touch the cached values.
                if (page is TemplatePage && shouldUpdatePadding(page)) {
                    updatePadding()
                }
                contentListener.deliverContent(content)
            }

            // Failures go straight to the caller's listener with no padding work.
            override fun failed(ex: ContentException?) {
                contentListener.failed(ex)
            }
        }
        // The parent only sees the wrapper, so the caller's listener is reached solely through it.
        super.loadPageContent(pageGroup, internalListener)
    }

    /**
     * Every path ends in the parent's handleAction, including after a caught exception, so these
     * branches add to the parent handling rather than replace it.
     */
    override fun handleAction(action: Action?): Boolean {

        try {
            when (action?.name) {
                Action.ActionName.TOOLBAR_CHANGED -> {
                    //Possible toolbar change...
                    val viewContent =
                            mContent?.page ?: return super.handleAction(action)
                    if(viewContent is TemplatePage) {
                        if (shouldUpdatePadding(viewContent as TemplatePage)) {
                              // Removing before posting debounces the update. Several
                              // TOOLBAR_CHANGED actions within 333 ms produce one updatePadding
                              // run, 333 ms after the last. This needs the same Runnable instance
                              // each time.
                              mRootView?.removeCallbacks(this.updatePaddingRunnable)
                                mRootView?.postDelayed(this.updatePaddingRunnable, 333)
                        }
                    }
                }
                Action.ActionName.UPDATE_SETTING -> {
                    // Only the flag "enableDoubleTap" with a Boolean value is acted on. Other
                    // flags, a missing value or a non-Boolean value are ignored here and left to
                    // the parent.
                    if(action?.params?.containsKey(Action.ActionParam.FLAG) == true) {
                        val flag = action.params.get(Action.ActionParam.FLAG);
                        if(flag is String){
                            if(flag.equals("enableDoubleTap") && action.params.containsKey(Action.ActionParam.VALUE)) {
                                val value = action.params.get(Action.ActionParam.VALUE);
                                if(value is Boolean) {
                                    // Kept in the field and pushed to the PDF view so double-tap
                                    // zoom follows the setting.
                                    mDoubleTapEnable = value
                                    mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable)
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }catch (e: Exception) {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, e)
            )
        }
        return super.handleAction(action)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Runs after parent teardown; if there is no ReaderManagerInstance the call does
            // nothing, and any thrown error is only reported.
            ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(this)
        }catch (e: Throwable) {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, e)
            )
        }
    }

    override
    /**
     * Gives a puzzle-specific message when the error equals CONNECTION_ERROR and the page section
     * is "Puzzles", matched ignoring case. Anything else, including an exception here, gets the
     * parent's message.
     */
    fun translateException(error: BaseError) : String {
        try {
            //Cast...
            val viewContent = mContent.page
            if (viewContent is TemplatePage && ContentException.Reason.CONNECTION_ERROR == error) {
                //Check for specific puzzles...
                if (viewContent.section.equals("Puzzles", true)) {
                    return getString(com.sollario.timessdk.R.string.puzzles_error_message)
                }
            }
        }catch (e: Exception) {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, e)
            )
        }
        return super.translateException(error)
    }

    override
    /**
     * Uses the same Puzzles condition as translateException to return a refresh icon. A detached
     * fragment with no context, or any other case, gets the parent's icon.
     */
    protected fun getErrorIcon(error: BaseError) : Drawable? {
        try {
            //Load if passed in...
            val context = context
            if (context != null) {
                //Cast...
                val viewContent = super.mContent.page
                if (viewContent is TemplatePage && ContentException.Reason.CONNECTION_ERROR == error) {
                    if (viewContent.section.equals("Puzzles", true)) {
                        return ContextCompat.getDrawable(context, com.sollario.reader_sdk.R.drawable.ic_refresh)
                    }
                }
            }
        }catch (e: Exception) {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, e)
            )
        }

        return super.getErrorIcon(error)
    }

    // Posted to the root view so the padding is applied after the toolbar change settles
    protected open val updatePadding: () -> Unit = { updatePadding() }

    /**
     * A single stable Runnable is needed so removeCallbacks can cancel the one posted earlier. It
     * calls through the overridable lambda so subclasses can change what runs.
     */
    private val updatePaddingRunnable = Runnable { updatePadding.invoke() }

    /**
     * Refreshes the cached header and footer heights, then sets the root view's top and bottom
     * padding to the delegate values, keeping left and right. It does not update mLastTopPadding
     * or mLastBottomPadding, which only shouldUpdatePadding writes.
     */
    open fun updatePadding() {
        try {
            //Check for content...
            val viewContent = mContent?.page
            if (viewContent != null && viewContent is TemplatePage) {
                //Get heights...
                mHeaderHeight = mDelegate?.getHeaderToolbarHeight(viewContent) ?: 0
                mFooterHeight = mDelegate?.getFooterToolbarHeight(viewContent) ?: 0
                if (mRootView != null) {
                    val currentTopPadding = mRootView.paddingTop
                    val currentBottomPadding = mRootView.paddingBottom
                    // check if any change has occurred...
                    val newTopPadding = mDelegate?.getTopPadding(viewContent) ?: currentTopPadding
                    val newBottomPadding =
                            mDelegate?.getBottomPadding(viewContent) ?: currentBottomPadding
                    //Check if new padding required...
                    if (newTopPadding != currentTopPadding || newBottomPadding != currentBottomPadding) {
                        // Only update if changes required
                        mRootView.setPadding(
                            mRootView.getPaddingLeft(),
                            newTopPadding,
                            mRootView.getPaddingRight(),
                            newBottomPadding
                        )
                    }
                }
            }
        }catch (t: Throwable) {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, t)
            )
        }
    }

    /**
     * Returns true only when any of the four delegate values differs from the cache, and stores
     * all four before returning. For example, with cached header 0 and delegate header 56, it
     * stores 56 and returns true, and an immediate second call returns false. Call it once per
     * change; an exception yields false.
     */
    open fun shouldUpdatePadding(page: TemplatePage): Boolean {
        try {
            //Get view height plus padding...
            val headerHeight = mDelegate?.getHeaderToolbarHeight(page) ?: 0
            val footerHeight = mDelegate?.getFooterToolbarHeight(page) ?: 0
            val topPadding = mDelegate?.getTopPadding(page) ?: 0
            val bottomPadding = mDelegate?.getBottomPadding(page) ?: 0
            if (headerHeight != mHeaderHeight || footerHeight != mFooterHeight || topPadding != mLastTopPadding || bottomPadding != mLastBottomPadding) {
                //Save changes...
                mHeaderHeight = headerHeight
                mFooterHeight = footerHeight
                mLastTopPadding = topPadding
                mLastBottomPadding = bottomPadding
                //Return...
                return true
            }
        }catch (e: Exception) {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, e)
            )
        }
        return false
    }

    override
    /**
     * Tints the shown progress bar: white in dark mode, otherwise the configured brand colour if
     * one is set, with SRC_ATOP applied to both the progress and the indeterminate drawables.
     */
    protected fun showProgressBar() {
        //Call parent
        super.showProgressBar()
        try {
            val progressBar = mProgressBar
            if (progressBar != null) {
                //Check for dark mode...
                val readerManager = SdkManagerInstance.getInstance()?.readerManager
                if (readerManager?.isDarkMode == true) {
                    //Set white...
                    progressBar.indeterminateDrawable?.setColorFilter(
                        -0x1,
                        PorterDuff.Mode.SRC_ATOP
                    ) //0xffffffff
                    progressBar.progressDrawable?.setColorFilter(
                        -0x1,
                        PorterDuff.Mode.SRC_ATOP
                    ) //0xffffffff
                } else {
                    //Check for colour in config...
                    val brandColorHex = SdkManagerInstance.getInstance()?.configModel?.app?.theme?.brandColor
                    // A null or empty brandColor leaves the parent's default colours.
                    if (brandColorHex != null && !TextUtils.isEmpty(brandColorHex)) {
                        //Convert to colour...
                        val brandColor = ColourUtils.convertRgbToColour(brandColorHex)
                        // A converted colour equal to Color.TRANSPARENT (0) leaves the drawables
                        // untinted, so the bar does not become invisible.
                        if (brandColor != Color.TRANSPARENT) {
                            //Check colour is not transparent...

                            progressBar.progressDrawable?.setColorFilter(
                                brandColor,
                                PorterDuff.Mode.SRC_ATOP
                            )
                            progressBar.indeterminateDrawable?.setColorFilter(
                                brandColor,
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                    }
                }
            }
        }catch (t: Throwable) {
            // A failure here is only reported; the bar shown by the parent stays with whatever
            // tint was applied before the error.
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this::class.java.simpleName, t)
            )
        }
    }
}
