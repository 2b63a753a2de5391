/*
 * Adapts a PDF reader page fragment to "template" content. It keeps the root view's top and bottom
 * padding in line with the toolbar heights and paddings that an IContentDelegate reports.
 * shouldUpdatePadding compares the delegate's four values with cached fields and refreshes that
 * cache whenever any value differs; updatePadding then writes the delegate's padding onto the root
 * view. The check runs when page content is delivered and when a TOOLBAR_CHANGED action arrives,
 * where the update is debounced to 333 ms later. The class also swaps connection-error text and
 * icon for "Puzzles" pages, tints the progress bar, and toggles double-tap zoom from setting
 * actions.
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
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfDPSPageFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.ColourUtils

open class TemplateDpsPageFragment: PSPdfDPSPageFragment() {

    /**
     * Supplies toolbar heights and paddings per page; when null, shouldUpdatePadding reads every
     * value as 0 while updatePadding keeps the root view's existing padding.
     */
    open var mDelegate: IContentDelegate? = null
    /**
     * Cached delegate values used by shouldUpdatePadding to detect a change; the two mLast fields
     * are written only there, while the two height fields are also rewritten by updatePadding.
     */
    protected open var mHeaderHeight = 0
    protected open var mFooterHeight = 0
    protected open var mLastTopPadding = 0
    protected open var mLastBottomPadding = 0

    override fun getPageTypeDef(): String {
        return "template"
    }

    override fun getContentType(): String {
        return "template"
    }

    override fun loadPageContent(content: PageGroup?, callback: IContentManager.IContentListener<PageGroup>?) {
        // Re-applies the delegate's padding once the page content has been delivered
        val internalListener = object : IContentManager.IContentListener<PageGroup> {
            override fun deliverContent(delivered: PageGroup?) {
                // The page is taken from the requested group rather than the delivered one, and
                // padding is updated before the caller receives the content.
                val page = content?.page
                // shouldUpdatePadding stores the new values as a side effect, so a repeat call
                // with unchanged delegate values returns false and skips updatePadding.
                if (page is TemplatePage && shouldUpdatePadding(page)) {
                    updatePadding()
                }
                callback?.deliverContent(delivered)
            }

            // Failures are forwarded unchanged and leave the padding untouched.
            override fun failed(ex: ContentException?) {
                callback?.failed(ex)
            }
        }
        super.loadPageContent(content, internalListener)
    }

    override fun handleAction(action: Action?): Boolean {
        try {
            when (action?.name) {
                Action.ActionName.TOOLBAR_CHANGED -> {
                    // The cache is refreshed here at check time, not when the delayed runnable
                    // later runs.
                    if (mContent != null && mContent.page != null && mContent.page is TemplatePage && shouldUpdatePadding(mContent.page as TemplatePage)) {
                        // Removing the pending runnable before reposting it means a burst of
                        // toolbar changes within 333 ms yields a single updatePadding call.
                        mRootView?.removeCallbacks(updatePaddingRunnable)
                        mRootView?.postDelayed(updatePaddingRunnable, 333)
                    }
                }
                Action.ActionName.UPDATE_SETTING -> {
                    if (action != null && action.params.containsKey(Action.ActionParam.FLAG)) {
                        val flag = action.params[Action.ActionParam.FLAG]
                        if (flag is String) {
                            // Only the "enableDoubleTap" flag is handled; a VALUE that is not a
                            // Boolean casts to null and is ignored.
                            if (flag == "enableDoubleTap" && action.params.containsKey(Action.ActionParam.VALUE)) {
                                val enable = action.params[Action.ActionParam.VALUE] as? Boolean
                                if (enable != null) {
                                    mDoubleTapEnable = enable
                                    mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable)
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        // The superclass receives every action, including handled ones and ones whose handling
        // threw.
        return super.handleAction(action)
    }


    // Posted after toolbar changes to re-apply the root view padding
    protected open val updatePadding: () -> Unit = { updatePadding() }

    /**
     * One fixed Runnable instance is needed so removeCallbacks can cancel an earlier post; it
     * calls through the overridable lambda, so subclasses can change what runs.
     */
    private val updatePaddingRunnable = Runnable { updatePadding.invoke() }


    open fun updatePadding() {
        try {
            if (mContent?.page != null && mContent?.page is TemplatePage) {
                val page = mContent?.page as TemplatePage
                // The heights are refreshed here even when the root view is missing.
                mHeaderHeight = mDelegate?.getHeaderToolbarHeight(page) ?: 0
                mFooterHeight = mDelegate?.getFooterToolbarHeight(page) ?: 0
                if (mRootView != null) {
                    //Set padding from the delegate, keeping the current padding as fallback
                    val currentTopPadding = mDelegate?.getTopPadding(page) ?: mRootView!!.paddingTop
                    // Example: with no delegate and paddingTop 40, the top value stays 40; if the
                    // delegate returns 56, the top padding becomes 56 while left and right are
                    // kept.
                    val currentBottomPadding = mDelegate?.getBottomPadding(page) ?: mRootView!!.paddingBottom
                    // setPadding is skipped when both the top and bottom values already match.
                    if ((currentTopPadding != mRootView!!.paddingTop) || (currentBottomPadding != mRootView!!.paddingBottom)) {
                        mRootView!!.setPadding(mRootView!!.paddingLeft, currentTopPadding, mRootView!!.paddingRight, currentBottomPadding)
                    }
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * Returns true when at least one of the four values differs from the cache. Example: cached
     * header 0 and delegate header 48 gives true and caches 48, and the next call with 48 gives
     * false. An exception yields false.
     */
    open fun shouldUpdatePadding(page: TemplatePage): Boolean {
        try {
            val currentHeaderHeight = mDelegate?.getHeaderToolbarHeight(page) ?: 0
            val currentFooterHeight = mDelegate?.getFooterToolbarHeight(page) ?: 0

            val currentTopPadding = mDelegate?.getTopPadding(page) ?: 0
            val currentBottomPadding = mDelegate?.getBottomPadding(page) ?: 0

            if (currentHeaderHeight != mHeaderHeight || currentFooterHeight != mFooterHeight || currentTopPadding != mLastTopPadding || currentBottomPadding != mLastBottomPadding) {
                mHeaderHeight = currentHeaderHeight
                mFooterHeight = currentFooterHeight
                mLastTopPadding = currentTopPadding
                mLastBottomPadding = currentBottomPadding
                return true
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }
    
    override fun translateException(reason: BaseError?): String {
        try {
            // Only a connection error on a page whose section is "Puzzles", compared ignoring
            // case, gets the custom message; a null mContent throws here, is reported, and falls
            // back to the superclass text.
            if (mContent.page is TemplatePage && reason == ContentException.Reason.CONNECTION_ERROR) {
                val page: TemplatePage = mContent.page as TemplatePage
                if (page.section.equals("Puzzles", ignoreCase = true)) {
                    return getString(R.string.puzzles_error_message)
                }
            }
        }catch(e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return super.translateException(reason)
    }

    override fun getErrorIcon(reason: BaseError?): Drawable? {
        try {
            val context = context
            if (context != null) {
                // Mirrors the condition in translateException so the refresh icon pairs with the
                // Puzzles message.
                if (mContent.page is TemplatePage && reason == ContentException.Reason.CONNECTION_ERROR) {
                    val page: TemplatePage = mContent.page as TemplatePage
                    if (page.section.equals("Puzzles", ignoreCase = true)) {
                        return ContextCompat.getDrawable(context, com.sollario.reader_sdk.R.drawable.ic_refresh)
                    }
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return super.getErrorIcon(reason)
    }

    override fun showProgressBar() {
        // The superclass shows the bar first; tinting follows, so a failure in tinting cannot stop
        // the bar from appearing.
        super.showProgressBar()
        try {
            //Apply the brand colour to the progress bar
            if (mProgressBar != null) {
                val sdkManager = SdkManagerInstance.getInstance()
                // Dark mode always tints white, ignoring the brand colour.
                if (sdkManager?.readerManager?.isDarkMode == true) {
                    mProgressBar.indeterminateDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    mProgressBar.progressDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                } else {
                    val colour =
                        SdkManagerInstance.getInstance()?.configModel?.app?.theme?.brandColor
                    colour?.let {
                        if (!TextUtils.isEmpty(it)) {
                            val colourVal = ColourUtils.convertRgbToColour(it)
                            // An empty brand colour string or a converted value of 0 leaves the
                            // drawables untinted.
                            if (colourVal != 0) {
                                mProgressBar.progressDrawable?.setColorFilter(colourVal, PorterDuff.Mode.SRC_ATOP)
                                mProgressBar.indeterminateDrawable?.setColorFilter(colourVal, PorterDuff.Mode.SRC_ATOP)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Removes this fragment from the action manager's observers after the superclass
            // teardown; a missing manager is skipped by the null-safe calls.
            ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(this)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }
}
