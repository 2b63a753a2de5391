package com.sollario.timessdk.ui.activity

import android.graphics.Bitmap
import android.util.SparseArray
import android.view.View
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.menu.PSMenuHelper
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.fragment.reader.IReader
import com.sollario.timessdk.R
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentAccessExpired
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentOldArticle
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentWorking
import com.sollario.timessdk.ui.widget.TemplatesMenuHelper
import com.sollario.timessdk.util.IContentDelegate

open class TemplateReaderActivity : PopupContainerActivity() {
    protected open var mOldArticleContent: FragmentOldArticle? = null
    protected open var mWorkingFragment: FragmentWorking? = null
    protected open var mAccessExpiredFragment: FragmentAccessExpired? = null
    protected open var mBookmarkReader: BookmarkReader? = null
    protected open var isBookmarksVisible: Boolean = false
    protected open var sdkManager: SdkManager? = null
    protected open var mSdkConfig: ConfigModel? = null
    protected open var mPreviousHeaderConfig: ToolbarConfig? = null
    protected open var mPreviousFooterConfig: ToolbarConfig? = null
    protected open var mContentDelegate: IContentDelegate? = null
    protected open var mImageGalleryIcon: Bitmap? = null
    protected open var mImageGalleryIconBase64: String? = null
    protected open var mVideoGalleryIcon: Bitmap? = null
    protected open var mVideoGalleryIconBase64: String? = null
    protected open var mPopoverContainer: View? = null
    protected open var mReaderContainer: View? = null
    protected open var mReaderTouchBlocker: View? = null
    protected open var mPostLoadPageSectionId: String? = null
    /**
     * -1 means no page jump is pending; setReader resets it to -1 after passing it on.
     */
    protected open var mPostLoadPageNum: Int = -1
    protected open var mPostLoadArticleId: String? = null
    protected open var loginListener: ISecurityCheckListener? = null
    protected open var registrationListener: ISecurityCheckListener? = null
    protected open var mDisableTouchToDismissBlock: Boolean = false
    protected open var isArticleMediaVisible: Boolean = false

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayout(): Int {
        try {
            return R.layout.activity_templatereader_overlay
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            // The plain reader layout is used only if resolving the overlay layout throws.
            return R.layout.activity_templatereader
        }
    }

    override fun getMenuDrawerHelper(
        menuConfig: IConfigMenu,
        menuStates: Map<String, SparseArray<PSConfigItemState.ITEM_STATE>>
    ): PSMenuHelper {
        return TemplatesMenuHelper(menuConfig, menuStates)
    }

    override fun <T : PageCollection> setReader(readerFragment: IReader<T>) {
        // The checks below read mReaderFragment rather than the readerFragment argument, so they
        // run after the base call.
        super.setReader(readerFragment)
        try {
            // Native share is turned off for every reader set here, not only TemplateReader
            // instances.
            ReaderManagerInstance.getInstance().configManager.disableNativeShare(true)
            if (mReaderFragment is TemplateReader) {
                (mReaderFragment as TemplateReader).setDelegate(mContentDelegate)
                (mReaderFragment as TemplateReader).setMPostLoadPageSectionId(mPostLoadPageSectionId)
                mReaderFragment.setPostLoadPageJumpNum(mPostLoadPageNum)
                (mReaderFragment as TemplateReader).setMPostLoadArticleId(mPostLoadArticleId)
                // The pending jump targets are cleared once handed to a TemplateReader, so a later
                // setReader call does not apply them again.
                mPostLoadPageSectionId = null
                // -1 is the "no pending page" value that mPostLoadPageNum starts with.
                mPostLoadPageNum = -1
                mPostLoadArticleId = null
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }


    /**
     * Switches toolbar items that carry custom states: when an article was opened from a
     * section index, items with the "ShowWhenSectionArticleSelected" state get that state,
     * otherwise they are reset to the default state.
     *
     * @return true if at least one item was switched to the section-article state
     */
    private fun updateBackItemStates(currentMenuItems: List<*>?, clickedFromSectionIndex: BaseReaderPage?): Boolean {
        var isUpdated = false
        // A null or empty list changes nothing and returns false.
        if (currentMenuItems != null && currentMenuItems.isNotEmpty()) {
            // Entries that are not ToolbarItem are skipped.
            currentMenuItems.filterIsInstance<ToolbarItem>()
                .forEach {
                    val stateArray = it.customStates
                    if (stateArray != null && stateArray.isNotEmpty()) {
                        // The key only has to map to a non-null value; the value itself is not
                        // read.
                        val showWhenSectionArticleSelectedState = it.customStates
                            ?.get("ShowWhenSectionArticleSelected") != null
                        // With no section index page, every item that has any custom state is
                        // reset to DEFAULT, even without the "ShowWhenSectionArticleSelected" key,
                        // and the result stays false.
                        if (clickedFromSectionIndex != null) {
                            // With a section index page, items lacking the key keep their current
                            // state.
                            if (showWhenSectionArticleSelectedState) {
                                it.setCurrentCustomState("ShowWhenSectionArticleSelected")
                                isUpdated = true
                            }
                        } else {
                            it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                        }
                    }
                }
        }
        return isUpdated
    }

    override fun setupViews() {
        super.setupViews()
        try {
            mReaderContainer = findViewById(R.id.reader_container)
            mPopoverContainer = findViewById(R.id.popoverContainer)
            mReaderTouchBlocker = findViewById(R.id.reader_touchBlocker)
            // Of the three views, only the touch blocker is null-checked, so a layout without it
            // still sets up.
            if (mReaderTouchBlocker != null) {
                mReaderTouchBlocker!!.setOnClickListener {
                    // Tapping the blocker acts as a back press unless dismissal has been disabled.
                    if (!mDisableTouchToDismissBlock) {
                        onBackPressed()
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

}
