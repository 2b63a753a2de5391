/*
 * Runs the template reader screen on top of the popup container activity. It picks header and
 * footer toolbars for each page template, lets a bookmarks reader take the main reader's place,
 * and shows popover fragments for the working, error, access-expired, old-content, edition-updated
 * and media views. setupComponents builds one content delegate, and the reader, nav bars, bookmark
 * reader and old-article popover use it to read the current edition, section, paddings and icon
 * images. Actions reach handleAction, which opens custom views, toggles the touch blocker and
 * updates bookmark and menu states, then passes nearly every action on to the superclass. Editions
 * load through loadEdition, shouldLoadEdition and loadContent, while the isBookmarksVisible and
 * mDisableTouchToDismissBlock flags steer toolbar choice, current-page lookup and back handling.
 */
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
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import androidx.core.view.isVisible
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import java.io.ByteArrayOutputStream
import kotlin.math.max
import androidx.drawerlayout.widget.DrawerLayout
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.utilities.ColourUtils
import java.util.ArrayList
import kotlin.math.roundToInt
import android.content.Intent
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState.ITEM_STATE
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.utilities.NetworkUtils
import android.net.Uri
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.reader_sdk.fragment.WebViewFragment
import com.sollario.reader_sdk.fragment.simple.PdfFragment
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentArticleMedia
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentEditionUpdated
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentErrorMessage
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreens
import com.sollario.timessdk.ui.fragment.reader.popover.IDismissListener
import com.sollario.timessdk.ui.fragment.reader.popover.IEditionUpdatedListener
import com.sollario.timessdk.ui.fragment.reader.popover.IOldContentListener
import java.util.HashMap
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.widget.TemplatesMenuDrawer
import android.util.Log
import com.sollario.reader_sdk.component.text_to_speech.TTSData
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser

/**
 * Most overrides wrap their work in a try/catch that passes the error to
 * ReaderManager.reportError. A failure therefore leaves the screen in its earlier state instead of
 * crashing the activity.
 */
open class TemplateReaderActivity : PopupContainerActivity() {
    /**
     * Set when the old-content popover is created. While touch-to-dismiss is blocked,
     * onBackPressed removes this fragment, force-updates its edition and then clears the field.
     */
    protected open var mOldArticleContent: FragmentOldArticle? = null
    /**
     * Holds whichever fragment dismissWorking should remove. showStandaloneFragment stores both
     * the working dialog and the error message here, so only the most recent of the two is
     * tracked.
     */
    protected open var mWorkingFragment: FragmentWorking? = null
    /**
     * Set by the accessExpired popover and removed by dismissAccessExpired. The reference is kept
     * after removal, so a second dismissal issues another remove transaction for the same
     * instance.
     */
    protected open var mAccessExpiredFragment: FragmentAccessExpired? = null
    /**
     * A fresh instance is taken from the bookmarkReader getter on every showBookmarks call. While
     * isBookmarksVisible is true, getCurrentPage and the bookmark-related actions read from it.
     */
    protected open var mBookmarkReader: BookmarkReader? = null
    /**
     * Switched on by showBookmarks and off by onBackPressed. While true, both toolbars use the
     * bookmarkArticle configs, getCurrentPage reads the bookmark reader, and the delegate builds a
     * synthetic section for the bookmark page.
     */
    protected open var isBookmarksVisible: Boolean = false
    protected open var sdkManager: SdkManager? = null
    /**
     * Read by the delegate for the subscription URL and the short name, and by setupHeader and
     * setupFooter for paddings and the keyline. It stays null until setupComponents runs.
     */
    protected open var mSdkConfig: ConfigModel? = null
    /**
     * Written by the five-argument setupHeaderNavBar and the footer version below, and set back to
     * null by resetToolbars.
     */
    protected open var mPreviousHeaderConfig: ToolbarConfig? = null
    protected open var mPreviousFooterConfig: ToolbarConfig? = null
    /**
     * Built in setupComponents and handed to the reader, both template nav bars, the bookmark
     * reader and the old-article popover, so they all read the activity state through the same
     * object.
     */
    protected open var mContentDelegate: IContentDelegate? = null
    /**
     * Decoded bitmaps and their Base64 PNG strings for the gallery icons. The string fields act as
     * the cache, and the bitmaps only avoid decoding the resource again.
     */
    protected open var mImageGalleryIcon: Bitmap? = null
    protected open var mImageGalleryIconBase64: String? = null
    protected open var mVideoGalleryIcon: Bitmap? = null
    protected open var mVideoGalleryIconBase64: String? = null
    protected open var mPopoverContainer: View? = null
    protected open var mReaderContainer: View? = null
    /**
     * Overlay above the reader. A tap on it acts as a back press unless
     * mDisableTouchToDismissBlock is set. toggleTouchBlocker shows and hides it.
     */
    protected open var mReaderTouchBlocker: View? = null
    /**
     * Pending jump targets for the next reader. setReader copies them into a TemplateReader and
     * then clears them, so each target is used once. shouldLoadEdition also reads them when it
     * builds load options.
     */
    protected open var mPostLoadPageSectionId: String? = null
    protected open var mPostLoadPageNum: Int = -1
    protected open var mPostLoadArticleId: String? = null
    /**
     * True while a modal popover (edition updated, error, working, access expired, old content) is
     * up. Taps on the blocker are ignored then, and onBackPressed switches to its old-content or
     * finish branch.
     */
    protected open var mDisableTouchToDismissBlock: Boolean = false
    /**
     * Set when the media popover opens. In bookmark mode the next back press only clears it and
     * lets the superclass pop the media fragment, so bookmarks stay open.
     */
    protected open var isArticleMediaVisible: Boolean = false

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The overlay layout is the normal result. The plain layout is returned only from the catch
     * branch, after the error has been reported.
     */
    override fun getLayout(): Int {
        try {
            return R.layout.activity_templatereader_overlay
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            return R.layout.activity_templatereader
        }
    }

    /**
     * Supplies the template menu helper, built from the same menu config and per-item states that
     * the superclass passes in.
     */
    override fun getMenuDrawerHelper(
        menuConfig: IConfigMenu,
        menuStates: Map<String, SparseArray<PSConfigItemState.ITEM_STATE>>
    ): PSMenuHelper {
        return TemplatesMenuHelper(menuConfig, menuStates)
    }

    /**
     * The superclass stores the fragment first, so the mReaderFragment checks below already see
     * the new reader. Native sharing is turned off for every reader. Only a TemplateReader
     * receives the delegate and the pending post-load section, page number and article id, which
     * are then reset to null or -1 so a later reader does not jump to the same place. With another
     * reader type the pending values stay in place.
     */
    override fun <T : PageCollection> setReader(readerFragment: IReader<T>) {
        super.setReader(readerFragment)
        try {
            ReaderManagerInstance.getInstance().configManager.disableNativeShare(true)
            if (mReaderFragment is TemplateReader) {
                (mReaderFragment as TemplateReader).setDelegate(mContentDelegate)
                (mReaderFragment as TemplateReader).setMPostLoadPageSectionId(mPostLoadPageSectionId)
                mReaderFragment.setPostLoadPageJumpNum(mPostLoadPageNum)
                (mReaderFragment as TemplateReader).setMPostLoadArticleId(mPostLoadArticleId)
                mPostLoadPageSectionId = null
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
        // A null or empty list returns false, so the caller treats that side of the toolbar as
        // having no back item.
        var isUpdated = false
        if (currentMenuItems != null && currentMenuItems.isNotEmpty()) {
            currentMenuItems.filterIsInstance<ToolbarItem>()
                .forEach {
                    val stateArray = it.customStates
                    // Items without custom states are skipped and keep whatever state they already
                    // have.
                    if (stateArray != null && stateArray.isNotEmpty()) {
                        // Only whether the key is present matters here, not the value stored under
                        // it.
                        val showWhenSectionArticleSelectedState = it.customStates
                            ?.get("ShowWhenSectionArticleSelected") != null
                        // Example with item A holding the key and item B holding other custom
                        // states. With a previous page, A switches to the section-article state, B
                        // is left alone, and the result is true. Without one, both A and B go back
                        // to DEFAULT and the result is false.
                        if (clickedFromSectionIndex != null) {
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
        // The superclass sets the content view first, so the findViewById calls below can find the
        // overlay layout's views.
        super.setupViews()
        try {
            mReaderContainer = findViewById(R.id.reader_container)
            mPopoverContainer = findViewById(R.id.popoverContainer)
            mReaderTouchBlocker = findViewById(R.id.reader_touchBlocker)
            if (mReaderTouchBlocker != null) {
                // While a modal popover is up the flag is true, so taps on the blocker are
                // swallowed and do not close the popover.
                mReaderTouchBlocker!!.setOnClickListener {
                    if (!mDisableTouchToDismissBlock) {
                        onBackPressed()
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }




    /**
     * Overridden, to populate our variables.
     */
    public override fun setupComponents() {
        // The superclass runs first. Then the SDK manager and its config are cached, the delegate
        // is built, and the login and registration listeners are registered. The delegate methods
        // read mSdkConfig and the nav bars only when they are called, so they see later changes to
        // those fields.
        super.setupComponents()
        try {
            sdkManager = SdkManagerInstance.getInstance()
            mSdkConfig = sdkManager?.configModel
            mContentDelegate = object : IContentDelegate {
                // The GUID argument is ignored, and the edition currently open in the activity is
                // always returned.
                override fun getEdition(editionGuid: String?): PageCollection? {
                    return this@TemplateReaderActivity.getCurrentEdition()
                }

                override fun getPublishedEdition(editionGuid: String?): PublishedEdition? {
                    // Takes the first entry of the flattened published-editions list for the GUID.
                    // It is null when the manager is missing or the list is empty.
                    return sdkManager?.publishedEditionsManager?.getPublishedEditions(null, editionGuid)?.flattenedList?.firstOrNull()
                }

                override fun getCurrentSection(): TemplateSection? {
                    try {
                        // In normal mode the section is found by matching the reader page's
                        // section name. In bookmark mode a synthetic section is built for the
                        // bookmark page.
                        if (!isBookmarksVisible) {
                            val page = mReaderFragment?.currentPage
                            if (page is TemplatePage) {
                                // Casts the current edition to TemplateEdition. For another
                                // edition type the cast throws, the error is reported and null is
                                // returned. A page whose section name matches nothing also gives
                                // null.
                                for (section in (currentEdition as TemplateEdition).templateSections) {
                                    if (section.name == page.section) {
                                        return section
                                    }
                                }
                            }
                        } else {
                            val page = mBookmarkReader?.currentPage
                            if (page != null) {
                                val section = (currentEdition as TemplateEdition).templateSections.firstOrNull { it.name == page.section }
                                if (section != null) {
                                    val tmpSection = TemplateSection()
                                    // The name is the bookmark section title string with its
                                    // placeholder replaced by the real section name. The colour
                                    // wraps the page's sectionColour: "12, 34, 56" becomes
                                    // "rgb(12, 34, 56)", and an empty colour falls back to black.
                                    tmpSection.name = getString(R.string.browser_mycontent_sectionTitle).replace("{{{sectionName}}}", section.name)
                                    if (!TextUtils.isEmpty(page.sectionColour)) {
                                        tmpSection.colour = "rgb(" + page.sectionColour + ")"
                                    } else {
                                        tmpSection.colour = "rgb(0, 0, 0)"
                                    }

                                    return tmpSection
                                }
                            }
                            return null
                        }
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                    }

                    return null
                }

                // Forwards to the activity's open getTopPadding, so a subclass override also
                // changes what the nav bars and fragments see through the delegate.
                override fun getTopPadding(templatePage: TemplatePage?): Int? {
                    return this@TemplateReaderActivity.getTopPadding(templatePage)
                }

                override fun getBottomPadding(templatePage: TemplatePage?): Int? {
                    // If the footer is missing or in the VISIBLE lifecycle state, a configured
                    // template height (0 or more) wins, for example 48 at density 2.0 gives 96.
                    // Without a config the laid-out footer height is used when the view is
                    // visible, otherwise 0. A footer in any other lifecycle state always gives 0.
                    if ((mFooterNavBar == null || mFooterNavBar!!.lifeCycleState == PSNavigationBarView.NavBar_LifeCycle.VISIBLE)) {
                        val configHeight = this@TemplateReaderActivity.getConfigToolbarHeight(templatePage, false)
                        if (configHeight > -1) {
                            return configHeight
                        }
                    } else {
                        return 0
                    }
                    return mFooterNavBar?.takeIf { it.isVisible }?.height ?: 0
                }

                override fun getImageGalleryIcon(): String? {
                    try {
                        // The Base64 string is cached after the first successful call, so the
                        // bitmap is decoded and PNG-encoded at most once while the cache holds a
                        // value.
                        if (!TextUtils.isEmpty(mImageGalleryIconBase64)) {
                            return mImageGalleryIconBase64
                        } else if (mImageGalleryIcon == null) {
                            mImageGalleryIcon = BitmapFactory.decodeResource(resources,
                                R.drawable.image_gallery_transparent)
                        }
                        // Only reached when the cache is empty. PNG is lossless, so the quality
                        // value of 100 has no effect. Base64.DEFAULT wraps the output with line
                        // breaks.
                        val stream = ByteArrayOutputStream()
                        mImageGalleryIcon?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        val bytes = stream.toByteArray()
                        mImageGalleryIconBase64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                        return mImageGalleryIconBase64
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                    }

                    return null
                }

                override fun getVideoGalleryIcon(): String? {
                    try {
                        // Same caching as the image icon, with its own bitmap and string fields.
                        // If the resource fails to decode, compress is skipped, the empty byte
                        // array encodes to an empty string, and the next call tries again.
                        if (!TextUtils.isEmpty(mVideoGalleryIconBase64)) {
                            return mVideoGalleryIconBase64
                        } else if (mVideoGalleryIcon == null) {
                            mVideoGalleryIcon = BitmapFactory.decodeResource(resources,
                                R.drawable.video_transparent)
                        }
                        val stream = ByteArrayOutputStream()
                        mVideoGalleryIcon?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        val bytes = stream.toByteArray()
                        mVideoGalleryIconBase64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                        return mVideoGalleryIconBase64
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                    }

                    return null
                }

                override fun getHeaderToolbarHeight(templatePage: TemplatePage?): Int {
                    // The larger of the configured height and the visible header height. For
                    // example, a config of 56 at density 3.0 gives 168, which beats a 150-pixel
                    // bar. With no config, -1 against a hidden bar gives 0. Unlike getTopPadding,
                    // the bar's lifecycle state is not checked.
                    val configHeight = this@TemplateReaderActivity.getConfigToolbarHeight(templatePage, true)
                    val headerHeight = mHeaderNavBar?.takeIf { it.isVisible }?.height ?: 0
                    return max(configHeight, headerHeight)
                }

                override fun getFooterToolbarHeight(templatePage: TemplatePage?): Int {
                    // Same rule as the header, using the footer's config and view. A configured 0
                    // against a visible 120-pixel footer gives 120.
                    val configHeight = this@TemplateReaderActivity.getConfigToolbarHeight(templatePage, false)
                    val footerHeight = mFooterNavBar?.takeIf { it.isVisible }?.height ?: 0
                    return max(configHeight, footerHeight)
                }

                override fun getIndexForPageId(pageId: String?): Int {
                    // Returns -1 when the reader or its page groups are missing or empty.
                    // Otherwise the page groups look up the index for the id.
                    return if (mReaderFragment?.pageGroups.isNullOrEmpty()) {
                        -1
                    } else {
                        mReaderFragment.pageGroups.getIndexForId(pageId)
                    }
                }

                // Both of these are plain reads from the cached SDK config and give null whenever
                // any link in the chain is missing.
                override fun getSubscriptionUrl(): String? {
                    return mSdkConfig?.subscriptionsConfig?.loginpage?.subscribeurl

                }

                override fun getShortCode(): String? {
                    return mSdkConfig?.app?.shortname
                }

                // Edition-updated actions open the standalone popover with the action's own
                // params, so CUSTOM_VIEW in those params chooses the fragment.
                override fun handleEditionUpdatedAction(action: Action) {
                    showStandaloneFragment(action.params)
                }
            }

            setLoginListener(object : ISecurityCheckListener {
                override fun success() {
                    try {
                        // After a successful login the drawer and page browser are closed, so the
                        // refreshed menu states show on the reader.
                        if (mMenuDrawer.isDrawerOpen()) {
                            mMenuDrawer.closeDrawer()
                        }

                        if (reader.isPageBrowserVisible()) {
                            hidePageBrowser("PageBrowser")
                        }

                        //Update the state of buttons in left menu etc.
                        val actions = ArrayList<Action>()
                        val states = ArrayList<PSConfigItemState.ITEM_STATE>()

                        //Check User
                        actions.add(Action(PSConfigAction().apply { name = Action.ActionName.ACCESS_CHECK_USER.getConfigName() }))
                        // A subscription sets the check-user item to INACTIVE, a login without a
                        // subscription sets it to ACTIVE, and otherwise it is DEFAULT. Only the
                        // first matching test counts.
                        if (ReaderManagerInstance.getInstance().getSecurityManager().hasSubscription()) {
                            states.add(PSConfigItemState.ITEM_STATE.INACTIVE)
                        } else if (ReaderManagerInstance.getInstance().getSecurityManager().isLoggedIn()) {
                            states.add(PSConfigItemState.ITEM_STATE.ACTIVE)
                        } else {
                            states.add(PSConfigItemState.ITEM_STATE.DEFAULT)
                        }

                        //Registration
                        if (ReaderManagerInstance.getInstance().getSecurityManager().isRegistered()) {
                            states.add(PSConfigItemState.ITEM_STATE.ACTIVE)
                        } else {
                            states.add(PSConfigItemState.ITEM_STATE.DEFAULT)
                        }
                        actions.add(Action(PSConfigAction().apply { name = Action.ActionName.REGISTER_ACCOUNT.getConfigName() }))

                        onStateChanged(actions, states)
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }
                }

                override fun failed(exception: ContentException?) {
                    // A failed login is only reported; the drawer, page browser and menu states
                    // stay as they are.
                    ReaderManager.reportError(exception)
                }


            })

            setRegistrationListener(object : ISecurityCheckListener {
                override fun success() {
                    try {
                        if (mMenuDrawer.isDrawerOpen()) {
                            mMenuDrawer.closeDrawer()
                        }

                        if (reader.isPageBrowserVisible()) {
                            hidePageBrowser("PageBrowser")
                        }

                        // After registration the drawer and page browser are closed and any
                        // working dialog is removed, which also hides the touch blocker.
                        dismissWorking()
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }
                }

                override fun failed(exception: ContentException?) {
                    // A cancelled registration leaves as if Back was pressed, and only other
                    // failures are reported. The working dialog is dismissed in both cases.
                    if (exception?.error == ContentException.Reason.CANCELLED) {
                        this@TemplateReaderActivity.onBackPressed();
                    } else {
                        ReaderManager.reportError(exception)
                    }
                    dismissWorking()
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

    }

    /**
     * Returns the configured toolbar height in pixels, 0 for a configured 0, or -1 when the page,
     * its template name, the config or its height is missing, or when an error is thrown. Header
     * configs are looked up by template name and footer configs by the whole page, so the page's
     * section can change the footer. toInt truncates, so 45 at density 1.5 gives 67.
     */
    protected fun getConfigToolbarHeight(templatePage: TemplatePage?, isHeader: Boolean): Int {
        try {
            val templateName = templatePage?.originalTemplateName
            if (!TextUtils.isEmpty(templateName)) {
                val result = if (isHeader) getHeaderForTemplateName(templateName) else getFooterForTemplateName(templatePage)
                result?.height?.let { height ->
                    return if (height == 0) {
                        0
                    } else {
                        (height * (SdkManagerInstance.getInstance()?.screenDensityScale ?: 1f)).toInt()
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

        return -1
    }

    protected open fun getTopPadding(templatePage: TemplatePage?): Int {
        // The header version of the delegate's bottom padding: a configured height wins while the
        // bar is missing or VISIBLE, then the visible bar's own height, and 0 for any other
        // lifecycle state.
        if ((mHeaderNavBar == null || mHeaderNavBar!!.lifeCycleState == PSNavigationBarView.NavBar_LifeCycle.VISIBLE)) {
            val configHeight = getConfigToolbarHeight(templatePage, true)
            if (configHeight > -1) {
                return configHeight
            }
        } else {
            return 0
        }
        return mHeaderNavBar?.takeIf{it.isVisible}?.height ?: 0
    }

    override fun getConfigMenu(): IConfigMenu? {
        // Uses the SDK's transformed settings menu, and falls back to the superclass menu when the
        // SDK manager is missing or returns null.
        return sdkManager?.transformSettingsMenu(mSdkConfig?.settings) ?: super.getConfigMenu()
    }



    override fun setupMenu() {
        super.setupMenu()
        try {
            // Locked closed, so a swipe cannot open the drawer. showSettings opens it from code.
            mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            mMenuDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    try {
                        // Slides the reader left as the drawer opens. For example, a 300-pixel
                        // drawer at offset 0.5 moves the reader to translationX -150, and the
                        // reader returns to 0 once the drawer is closed.
                        mReaderContainer?.translationX = -1 * drawerView.width * slideOffset
                    } catch (e: Throwable) {
                        ReaderManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                TAG,
                                e
                            )
                        )
                    }
                }

                override fun onDrawerClosed(drawerView: View) {
                }

                override fun onDrawerOpened(drawerView: View) {
                }

                override fun onDrawerStateChanged(newState: Int) {
                }
            })
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun setupHeaderNavBar(
        config: IConfigNavigationBar?,
        hideWhileUpdating: Boolean,
        loadNavBar: Boolean
    ) {
        // The short overload always forwards to the five-argument version with tabs off and empty
        // items ignored. That version stores the config and resizes the bar first.
        setupHeaderNavBar(
            config = config,
            hideWhileUpdating = hideWhileUpdating,
            usesTabs = false,
            loadNavBar = loadNavBar,
            ignoreEmptyItems = true
        )
    }

    override fun setupFooterNavBar(
        config: IConfigNavigationBar?,
        hideWhileUpdating: Boolean,
        loadNavBar: Boolean
    ) {
        setupFooterNavBar(
            config = config,
            hideWhileUpdating = hideWhileUpdating,
            usesTabs = false,
            loadNavBar = loadNavBar,
            ignoreEmptyItems = true
        )
    }

    override fun getConfigHeaderNavBar(): IConfigNavigationBar? {
        try {
            // The header config comes from the current page's template. The superclass config is
            // used only when that lookup throws.
            return getConfigNavBar(true)
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
        return super.getConfigHeaderNavBar()
    }

    override fun getConfigNavBar(isHeader: Boolean): IConfigNavigationBar? {
        // In normal mode a page that is not a template page has a null template name, which gives
        // no header but the footer's page config. In bookmark mode both calls return the
        // bookmarkArticle configs, whatever the page.
        return if (isHeader) getHeaderForTemplateName((mReaderFragment?.currentPage as? TemplatePage)?.originalTemplateName) else
            getFooterForTemplateName((mReaderFragment?.currentPage as? TemplatePage))
    }

    override fun isNavBarUpdateNeeded(
        navBarConfig: IConfigNavigationBar?,
        actions: ArrayList<Action>?,
        states: ArrayList<PSConfigItemState.ITEM_STATE>?,
        isHeader: Boolean
    ): Boolean {
        // An update is needed if the superclass asks for one, if the configured height differs
        // from the bar's current height, or if the back-item state flips.
        val navBarUpdateNeeded =
            super.isNavBarUpdateNeeded(navBarConfig, actions, states, isHeader)
        var toolbarUpdateNeeded: Boolean
        try {
            if (navBarConfig is ToolbarConfig) {
                //See if height has changed
                toolbarUpdateNeeded = navBarConfig.height?.let { configHeight ->
                    val height =
                        ((SdkManagerInstance.getInstance()?.screenDensityScale ?: 1F) * configHeight).roundToInt()
                    return@let if (isHeader) (mHeaderNavBar.height != height) else (mFooterNavBar.height != height)
                } ?: false

                //Are there any back items within the new config we care about
                val shouldShowBackItem =
                    if (resources.getBoolean(R.bool.showBackButtonFromSectionsOnly)) {
                        //Does the page have a previous page to return to
                        val reader = mReaderFragment as? TemplateReader
                        if (reader != null) {
                            val previousPage = reader.mPreviousPage
                            val leftBackItemShown =
                                updateBackItemStates(navBarConfig.leftItems, previousPage)
                            val middleBackItemShown =
                                updateBackItemStates(navBarConfig.middleItems, previousPage)
                            val rightBackItemShown =
                                updateBackItemStates(navBarConfig.rightItems, previousPage)
                            leftBackItemShown || middleBackItemShown || rightBackItemShown
                        } else false
                    } else false
                if (isHeader) {
                    // The stored back-button flag for that bar changes only when the new value
                    // differs, and each change forces a toolbar update.
                    if (mBackBtnInHeaderToolbar != shouldShowBackItem) {
                        toolbarUpdateNeeded = true
                        mBackBtnInHeaderToolbar = shouldShowBackItem
                    }
                } else
                    if (mBackBtnInFooterToolbar != shouldShowBackItem) {
                        toolbarUpdateNeeded = true
                        mBackBtnInFooterToolbar = shouldShowBackItem
                    }
            } else toolbarUpdateNeeded = false
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
            // After an error only the toolbar part is dropped, and the superclass result still
            // decides.
            toolbarUpdateNeeded = false
        }
        return navBarUpdateNeeded || toolbarUpdateNeeded
    }

    protected open fun getHeaderForTemplateName(templateName: String?): ToolbarConfig? {
        // Section and contents pages use the page header, article-like pages use the article
        // header, replica pages use the pdf header, and adverts as well as plain pdf or jpeg pages
        // use the advert header. Any other name, including null, gives no header.
        return if (!isBookmarksVisible) {
            when (templateName) {
                "templateSection", "contents", "templateContents" -> sdkManager?.configModel?.header?.page
                "templateArticle", "page_pdf", "templateMultiArticles" -> sdkManager?.configModel?.header?.article
                "replica_pdf_page" -> sdkManager?.configModel?.header?.pdf
                "advert_html", "advert", "advert_pdf" -> sdkManager?.configModel?.header?.advert
                "pdf", "jpeg" -> sdkManager?.configModel?.header?.advert
                else -> null
            }
        } else {
            sdkManager?.configModel?.header?.bookmarkArticle
        }
    }

    protected open fun getFooterForTemplateName(templatePage: TemplatePage?): ToolbarConfig? {
        return if (!isBookmarksVisible) {
            // Unlike the header lookup, an unknown or null template name falls back to the footer
            // page config.
            when (templatePage?.originalTemplateName) {
                "contents", "templateContents", "templateSection" -> sdkManager?.configModel?.footer?.page
                // Article pages from the puzzles section prefer the puzzle toolbar when one is configured
                "templateArticle", "page_pdf", "templateMultiArticles" -> if (templatePage?.section.contentEquals(
                        "puzzles",
                        true
                    )
                ) sdkManager?.configModel?.footer?.puzzleArticle
                    ?: sdkManager?.configModel?.footer?.article
                else sdkManager?.configModel?.footer?.article
                "replica_pdf_page" -> sdkManager?.configModel?.footer?.pdf
                "advert_html", "advert", "advert_pdf" -> sdkManager?.configModel?.footer?.advert
                "pdf", "jpeg" -> sdkManager?.configModel?.footer?.advert
                else -> sdkManager?.configModel?.footer?.page
            }
        } else {
            sdkManager?.configModel?.footer?.bookmarkArticle
        }
    }

    override fun getConfigFooterNavBar(): IConfigNavigationBar? {
        try {
            // The footer version of getConfigHeaderNavBar: the page-based lookup, with the
            // superclass config used only when the lookup throws.
            return getConfigNavBar(false)
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
        return super.getConfigFooterNavBar()
    }

    override fun setupHeader(shouldUpdate: Boolean) {
        // The superclass builds the header first. Then the template bar gets the delegate and the
        // config padding.
        super.setupHeader(shouldUpdate)
        try {
            if (mHeaderNavBar is TemplateNavigationBar) {
                (mHeaderNavBar as TemplateNavigationBar).delegate = mContentDelegate
            }
            (mSdkConfig?.header?.padding)?.let { padding ->
                mHeaderNavBar?.itemsContainer?.let {
                    // Each side falls back to the container's current padding, so a config of left
                    // 16 with the other sides null changes only the left side. The values are
                    // applied with no density scaling.
                    it.setPadding(
                        padding.left ?: it.paddingLeft,
                        padding.top ?: it.paddingTop,
                        padding.right ?: it.paddingRight,
                        padding.bottom ?: it.paddingBottom
                    )
                }
            }

            (mSdkConfig?.header?.keylineBottom)?.let {
                // The keyline takes the configured background colour, and its layout height is the
                // configured height times the density scale, so 1 at 3.0 gives 3.
                mHeaderNavBar?.keyline?.setBackgroundColor(
                    ColourUtils.convertRgbToColour(
                        it.backgroundColor
                    )
                )
                val params = mHeaderNavBar?.keyline?.layoutParams
                it.height?.let {
                    val scale = SdkManagerInstance.getInstance()?.screenDensityScale ?: 1F
                    params?.height = (scale * it).roundToInt()
                    // Because let is inline, this return leaves setupHeader itself. The new height
                    // is already in the layout params, and only the queued visibility change is
                    // skipped.
                    if (mHeaderNavBar?.keyline?.visibility == View.VISIBLE) return
                    mHeaderNavBar?.keyline?.post {
                        mHeaderNavBar?.keyline?.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun setupFooter() {
        // The footer version of setupHeader. The left and right item paddings are copied even when
        // the config has none, which clears them to null on the bar.
        super.setupFooter()
        try {
            if (mFooterNavBar is TemplateNavigationBar) {
                (mFooterNavBar as TemplateNavigationBar).delegate = mContentDelegate
                (mFooterNavBar as TemplateNavigationBar).leftItemPadding =
                    mSdkConfig?.footer?.leftItemPadding
                (mFooterNavBar as TemplateNavigationBar).rightItemPadding =
                    mSdkConfig?.footer?.rightItemPadding
            }
            (mSdkConfig?.footer?.padding)?.let { padding ->
                mFooterNavBar?.itemsContainer?.let {
                    it.setPadding(
                        padding.left ?: it.paddingLeft,
                        padding.top ?: it.paddingTop,
                        padding.right ?: it.paddingRight,
                        padding.bottom ?: it.paddingBottom
                    )
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }


    /**
     * Removes all items from the header and footer toolbars and clears their previous configs
     */
    protected fun resetToolbars() {
        try {
            // Clearing the previous configs along with the items means the next setupHeaderNavBar
            // or setupFooterNavBar call has no stored config until it stores a new one.
            mHeaderNavBar?.removeAllItems()
            mPreviousHeaderConfig = null
            mFooterNavBar?.removeAllItems()
            mPreviousFooterConfig = null
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Handles the actions this screen cares about, then always calls the superclass with the same
     * action. The one exception is a media-view dismissal, which returns true early. An exception
     * in any branch is reported and the superclass still runs.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            val actionName = action?.name
            when (actionName) {

                // Custom views are chosen by the CUSTOM_VIEW string. A missing, non-string or
                // empty value does nothing here. Unknown names fall through the inner when with no
                // effect.
                ActionName.CALL_NAVIGATE_URL -> {
                    val params = action?.params
                    //Open the custom view named by the action
                    if (params != null && params.containsKey(ActionParam.CUSTOM_VIEW)) {
                        val customView = params.get(ActionParam.CUSTOM_VIEW)
                        if (customView is String && !TextUtils.isEmpty(customView)) {
                            when (customView) {
                                "browser" -> if (NetworkUtils.isConnected(this)) {
                                    //Try and determine if using in app browser or default
                                    val uri = params.get(ActionParam.URI) as? String
                                    val mimeType = params.get(ActionParam.MIME_TYPE)
                                    openInBrowser(uri, if (mimeType is String) mimeType else null)
                                } else {
                                    showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                                }
                                "custom", "webview" -> if (NetworkUtils.isConnected(this)) {
                                    //Try and determine if using in app browser or default
                                    if (params.get(ActionParam.URI) is String) {
                                        val itemName = params.get(ActionParam.VALUE)
                                        openUrl(if (itemName is String) itemName else null, params.get(ActionParam.URI) as String)
                                    }
                                } else {
                                    showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                                }
                                "pdfFragment" -> if (NetworkUtils.isConnected(this)) {
                                    //Try and determine if using our PDF viewer
                                    if (params.get(ActionParam.URI) is String) {
                                        val itemName = params.get(ActionParam.VALUE)
                                        openPdfFragment(if (itemName is String) itemName else null, params.get(ActionParam.URI) as String)
                                    }
                                } else {
                                    showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                                }
                                "oldContent" -> showStandaloneFragment(params)
                                "clickedImage" -> if (params.get(ActionParam.PAGE) != null) {
                                    showStandaloneFragment(params)
                                }
                                "helper" -> showHelperScreensFragment(customView)
                                "MyContent" -> showMyContentBrowser(customView)
                                "Editions" -> showEditionsBrowser(customView)
                                "Settings" -> showSettings(customView)
                                "BackToSection" -> {
                                    var keepTtsVisible = false
                                    // If reading the TTS provider throws, the error is ignored and
                                    // keepTtsVisible stays false, so an open TTS dialog counts as
                                    // something to dismiss.
                                    try {
                                        //Check whether the TTS view is meant to stay visible while moving between pages
                                        if (mTTSViewProvider?.shouldPersistDuringPageNavigation() == true) {
                                            keepTtsVisible = true
                                        }
                                    } catch (e: Throwable) {
                                    }

                                    //Check if we should dismiss anything
                                    if (isPageBrowserVisible || isBookmarksVisible || isFontAdjusterDialogVisible || (isTTSDialogVisible && !keepTtsVisible)) {
                                        onBackPressed()
                                    }
                                }
                                "DismissSettings" -> if ((mMenuDrawer != null) && mMenuDrawer.isDrawerOpen()) {
                                    mMenuDrawer.closeDrawer()
                                }
                                "DismissBookmarks" -> {
                                    onBackPressed()
                                }
                                "SelectEdition" -> {
                                    var pullout: TemplatePullout? = null
                                    var browsable: IBrowsable? = null
                                    if (params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                                        val customActionParam = params.get(ActionParam.CUSTOM_ACTION_NAME)
                                        if (customActionParam is IBrowsable) {
                                            browsable = customActionParam
                                        }
                                    }
                                    if (params.containsKey(ActionParam.PULLOUT)) {
                                        val pulloutParam = params.get(ActionParam.PULLOUT)
                                        if (pulloutParam is TemplatePullout) {
                                            pullout = pulloutParam
                                        }
                                    }
                                    loadEdition(browsable, pullout)
                                }
                            }
                        }
                    }
                }

                // With a view name, only accessExpired is handled. Without one, only a dismissal
                // that comes from the media view is acted on.
                ActionName.DISMISS_CUSTOM_VIEW -> {
                    val params = action?.params
                    if (params != null) {
                        if (params.containsKey(ActionParam.CUSTOM_VIEW)) {
                            val viewName = params.get(ActionParam.CUSTOM_VIEW)
                            if ((viewName is String) && !TextUtils.isEmpty(viewName)) {
                                when (viewName) {
                                    "accessExpired" ->
                                        dismissAccessExpired()

                                }
                            }
                        } else {
                            //A dismissal from the media view closes the article media fragment on top of the back stack
                            if (action!!.origin.equals("MEDIA_VIEW")) {
                                try {
                                    // The back-stack name is the simple class name that
                                    // showStandaloneFragment uses as its tag. The media fragment
                                    // is popped only when it is on top and is not the only entry.
                                    // Returning true then skips the superclass.
                                    if (supportFragmentManager.backStackEntryCount > 1 && supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name.equals("FragmentArticleMedia")) {
                                        supportFragmentManager.popBackStack()
                                        return true
                                    }
                                } catch (e: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                                }
                            }
                        }
                    }
                }

                // A non-empty page GUID either opens bookmarks at that page or, if bookmarks are
                // already open, moves the bookmark reader to it.
                ActionName.PAGE_NUM_CLICKED -> (action?.params?.get(ActionParam.PAGE_GUID) as? String)?.let { pageGuid ->
                    if (!TextUtils.isEmpty(pageGuid)) {
                        if (!isBookmarksVisible) {
                            //We need to open the bookmarks view
                            showBookmarks(pageGuid)
                        } else {
                            //We can just issue a move action
                            mBookmarkReader?.goToPage(pageGuid)
                        }
                    }
                }

                // Thumbnail clicks and delete-all are passed to the bookmark reader only while
                // bookmarks are visible. Otherwise only the superclass sees them.
                ActionName.CALL_THUMBNAIL_CLICK -> if (isBookmarksVisible) {
                    mBookmarkReader?.handleBookmarkAction(action)
                }

                ActionName.DELETE_ALL_BOOKMARKS ->
                    if (isBookmarksVisible) {
                        mBookmarkReader?.handleBookmarkAction(action)
                    }

                ActionName.BOOKMARK_ADD ->
                    if (isBookmarksVisible) {
                        // getCurrentPage returns the bookmark reader's page here, because
                        // isBookmarksVisible is true in this branch.
                        SdkManagerInstance.getInstance()?.readerManager?.bookmarkManager?.toggleBookmark(currentPage, currentEdition, true, null)
                    }

                ActionName.BOOKMARK_REMOVE ->
                    if (isBookmarksVisible) {
                        SdkManagerInstance.getInstance()?.readerManager?.bookmarkManager?.toggleBookmark(currentPage, currentEdition, true, null)
                    }

                ActionName.TOGGLE_TOUCH_BLOCKER -> {
                    val params = action?.params
                    if (params != null) {
                        // A missing CUSTOM_ACTION_NAME is read as "", which passes the next test.
                        // Only the page browser visibility-change name is excluded.
                        val customActionName: Any? = if (params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                            params.get(ActionParam.CUSTOM_ACTION_NAME)
                        } else {
                            ""
                        }
                        //Page browser visibility changes don't toggle the touch blocker
                        if ((customActionName == "" || customActionName != ActionName.PAGEBROWSER_VISBILITY_CHANGED) && params.containsKey(ActionParam.FLAG)) {
                            val flag = params.get(ActionParam.FLAG)
                            if (flag is Boolean) {
                                // A Boolean FLAG of true shows the blocker and false hides it. A
                                // non-Boolean FLAG is ignored.
                                toggleTouchBlocker(if (flag) View.VISIBLE else View.GONE)
                            }
                        }
                    }
                }

                // Deletion of the edition system restarts the app through the reader manager.
                ActionName.EDITION_SYSTEM_DELETED -> ReaderManager.restartApp(this)

                ActionName.NETWORK_SUCCESS -> {
                    dismissWorking()
                }
                ActionName.NETWORK_CANCELLED -> {
                    dismissWorking()
                }
                // Every network outcome removes the working dialog. An error also shows the
                // access-expired popover with its default text.
                ActionName.NETWORK_ERROR -> {
                    dismissWorking()
                    showAccessExpired()
                }
                // Both account branches send a single action and state pair for the register item:
                // DEFAULT here and ACTIVE for deregistration.
                ActionName.REGISTER_ACCOUNT -> {
                    val actionConfig = PSConfigAction()
                    actionConfig.name = ActionName.REGISTER_ACCOUNT.configName
                    val actionState: ITEM_STATE = ITEM_STATE.DEFAULT
                    val stateAction = Action(actionConfig)
                    val actions = ArrayList<Action>()
                    val states = ArrayList<ITEM_STATE>()
                    actions.add(stateAction)
                    states.add(actionState)
                    onStateChanged(actions, states)
                }
                ActionName.DEREGISTER_ACCOUNT -> {
                    val actionConfig = PSConfigAction()
                    actionConfig.name = ActionName.REGISTER_ACCOUNT.configName
                    val actionState: ITEM_STATE = ITEM_STATE.ACTIVE
                    val stateAction = Action(actionConfig)
                    val actions = ArrayList<Action>()
                    val states = ArrayList<ITEM_STATE>()
                    actions.add(stateAction)
                    states.add(actionState)
                    onStateChanged(actions, states)
                }

                ActionName.DEBUG_ACTION -> {
                    val params = action?.params
                    if (params != null && params.containsKey(ActionParam.FLAG)) {
                        val debug = params[ActionParam.FLAG]
                        // Only the exact string "debug" in FLAG rebuilds the menu. Any other value
                        // or type is ignored.
                        if ("debug" == debug) {
                            setupMenu()
                        }
                    }
                }

                ActionName.CUSTOM_ACTION -> {
                    val params = action?.params
                    if (params != null && params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                        val customActionName = params[ActionParam.CUSTOM_ACTION_NAME]
                        // Runs when bookmarks are closed. It turns the reader's action observer
                        // back on, which showBookmarks turned off, and rebuilds toolbar states as
                        // if the page had just changed.
                        if ((if (customActionName is String) customActionName else null) == "bookmarksDismissed") {
                            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.enableObserver(mReaderFragment as? TemplateReader)
                            val currentPage = mReaderFragment?.currentPage
                            var freshAction: Action? = null
                            // The synthetic PAGE_CHANGED action carries the page number and the
                            // bookmark and download states. A bookmarked or downloaded page shows
                            // as ACTIVE, otherwise DEFAULT. When the current page is not a
                            // template page, no states are refreshed.
                            if (currentPage is TemplatePage) {
                                freshAction = Action(ActionName.PAGE_CHANGED, TAG)
                                freshAction.addParam(ActionParam.PAGE_NUM, currentPage.pageNum)
                                val bookmarked = currentPage.isBookmarked
                                freshAction.addParam(ActionParam.IS_BOOKMARKED, bookmarked)
                                val itemState = if (bookmarked) ITEM_STATE.ACTIVE else ITEM_STATE.DEFAULT
                                freshAction.addParam(ActionParam.IS_BOOKMARKED_STATE, itemState)
                                val downloaded = currentPage.isDownloaded
                                freshAction.addParam(ActionParam.IS_DOWNLOADED, downloaded)
                                val downloadedState =
                                    if (downloaded) ITEM_STATE.ACTIVE else ITEM_STATE.DEFAULT
                                freshAction.addParam(ActionParam.IS_DOWNLOADED_STATE, downloadedState)
                            }
                            val mActionStateUpdate = freshAction?.let {
                                createPageChangedActions(
                                    it,
                                    it.params
                                )
                            }
                            if (mActionStateUpdate != null) {
                                onStateChanged(mActionStateUpdate.mActions, mActionStateUpdate.mStates)
                            }
                        }
                    }
                }

                ActionName.VIEWPAGER_VISBILITY_CHANGED -> {
                    val params = action?.params
                    if (params != null && params.containsKey(ActionParam.VISIBILITY)) {
                        var viewPagerVisibility: Int? = null

                        val visParam = params[ActionParam.VISIBILITY]
                        if (visParam is Int) {
                            viewPagerVisibility = visParam
                        }
                        // Any visibility other than VISIBLE, including a missing or non-Int value,
                        // hides a blocker that is showing.
                        if (viewPagerVisibility != View.VISIBLE) {
                            if ((mReaderTouchBlocker != null) && (mReaderTouchBlocker?.getVisibility() == View.VISIBLE)) {
                                //Hide the views
                                toggleTouchBlocker(View.GONE)
                            }
                        }
                    }
                }

                ActionName.CUSTOM_SHARE_PAGE_ACTION ->
                    if (isBookmarksVisible) {
                        mBookmarkReader?.sharePageAction(action)
                    } else if (mReaderFragment is TemplateReader) {
                        (mReaderFragment as TemplateReader?)?.sharePageAction(action)
                    }
                else -> {}
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return super.handleAction(action)
    }

    override fun shouldOpenPageBrowserOnFirstLoad(edition: ReaderEdition): Boolean {
        // Template editions never open the page browser on first load, whatever the superclass
        // would decide.
        return super.shouldOpenPageBrowserOnFirstLoad(edition) && edition !is TemplateEdition
    }

    /**
     * Starts the package's launch activity as a restart task, which clears the current task, and
     * then finishes this activity. Failures are only reported.
     */
    private fun restartAppOnAllDataDelete(activity: TemplateReaderActivity) {
        try {
            val packageManager = activity.packageManager
            val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
            val componentName = intent?.component
            val restartIntent = Intent.makeRestartActivityTask(componentName)
            activity.startActivity(restartIntent)
            activity.finish()
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Opens a webpage for a specific uri
     * Includes registration and subscription checking.
     *
     * @param itemName The name of the item you are looking to view
     * @param uri      The target uri
     */
    protected open fun openUrl(itemName: String?, uri: String?) {
        try {
            // Items that need a login rather than just a registration
            val accessArray =
                resources.getStringArray(R.array.itemsRequiringLogin)
            // The item name is matched against the resource list ignoring case. A null name never
            // matches.
            val isLoginLevel = accessArray.any { it.contentEquals(itemName, true) }

            // Access checks
            val isLoggedIn = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isLoggedIn() == true
            val hasSubscription = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasSubscription() == true
            val isRegistered = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isRegistered() == true

            // One specific item name needs only registration. When the user is not registered, a
            // REGISTER_ACCOUNT action is sent through the action manager and nothing else opens.
            if (itemName == "Times+" && !isRegistered) {
                // Show register
                val action =
                    Action(ActionName.REGISTER_ACCOUNT, javaClass.simpleName)
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
            } else if (isLoginLevel && !isLoggedIn && !hasSubscription) {
                // Show warning
                val title: String = getString(R.string.error_actionRequires_titleLogin)
                val description: String = getString(R.string.error_actionRequires_login)
                        .replace("{ITEM}", itemName ?: "this option")
                showErrorMessage(title, description)
            } else {
                // Can show
                val bundle = Bundle()
                bundle.putString("url", uri)
                bundle.putBoolean("add_back_btn", true)
                bundle.putBoolean("arg_doubletap", false)
                bundle.putBoolean("arg_enableCookies", true)

                val fragClass =
                    WebViewFragment::class.qualifiedName
                if (fragClass != null) {
                    loadFragmentHolder(this@TemplateReaderActivity, fragClass, "", bundle)

                    // Log
                    if (FirebaseApp.getApps(applicationContext).isNotEmpty()) {
                        FirebaseCrashlytics.getInstance()
                            .log(javaClass.simpleName + ".openUrl: " + uri + ", in " + fragClass)
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Opens a PDF for a specific uri
     * Includes login and subscription checking.
     *
     * @param itemName The name of the item you are looking to view
     * @param uri      The target uri
     */
    protected open fun openPdfFragment(itemName: String?, uri: String?) {
        try {
            // Items that need a login rather than just a registration
            val accessArray =
                resources.getStringArray(R.array.itemsRequiringLogin)
            // Same access rule as openUrl, but with no registration branch. Login-level items need
            // a login or a subscription.
            val isLoginLevel = accessArray.any { it.contentEquals(itemName, true) }

            // Access checks
            val isLoggedIn = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isLoggedIn() == true
            val hasSubscription = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasSubscription() == true

            // Registration state is queried but not needed here
            SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isRegistered()

            if (isLoginLevel && !isLoggedIn && !hasSubscription) {
                // Show warning
                val title: String = getString(R.string.error_actionRequires_titleLogin)
                val description: String = getString(R.string.error_actionRequires_login)
                        .replace("{ITEM}", itemName ?: "this option")
                showErrorMessage(title, description)
            } else {
                // Can show
                val bundle = Bundle()
                bundle.putString("url", uri)
                bundle.putBoolean("add_back_btn", true)
                bundle.putBoolean("arg_doubletap", false)

                val fragClass =
                    PdfFragment::class.qualifiedName
                if (fragClass != null) {
                    loadFragmentHolder(this@TemplateReaderActivity, fragClass, "", bundle)

                    // Log
                    if (FirebaseApp.getApps(applicationContext).isNotEmpty()) {
                        FirebaseCrashlytics.getInstance()
                            .log(javaClass.simpleName + ".openUrl: " + uri + ", in " + fragClass)
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    protected open fun openInBrowser(uri: String?, mime: String?) {
        try {
            // A null or empty URI does nothing. If no installed app can handle the intent,
            // startActivity throws, and the error is reported.
            if (!TextUtils.isEmpty(uri)) {
                val intent = Intent(Intent.ACTION_VIEW)
                if (mime != null) {
                    intent.setDataAndType(Uri.parse(uri), mime)
                } else {
                    intent.data = Uri.parse(uri)
                }

                // Start activity
                startActivity(intent)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun getCurrentPage(): BaseReaderPage? {
        // In bookmark mode the bookmark reader's page wins, and the superclass page is used only
        // when it is null.
        if (isBookmarksVisible) {
            mBookmarkReader?.currentPage?.let {
                return it
            }
        }
        return super.getCurrentPage()
    }

    /**
     * Get a custom set of parameters for payment
     *
     * @return Any payment arguments
     */
    protected open fun getPaymentParams(): HashMap<String, String>? {
        try {
            // EDITION_GUID is always set and PUBLICATION_GUID only when it is non-null. If there
            // is no current edition the access throws, the error is reported and null is returned.
            val paymentArgs = HashMap<String, String>()

            // Set edition guid
            paymentArgs["EDITION_GUID"] = mCurrentEdition.editionGuid

            // Set publication guid
            val paymentVal: String? = mCurrentEdition.publicationId
            if (paymentVal != null) {
                paymentArgs["PUBLICATION_GUID"] = paymentVal
            }
            return paymentArgs
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }

    protected open fun showCurrentPageAsStandalone(isUpdate: Boolean) {
        try {
            // The request is sent as an OPEN_CUSTOM_VIEW action through the action manager instead
            // of calling showStandaloneFragment directly, so every observer sees it. FLAG carries
            // whether this is an update.
            val action = Action()
            action.setName(ActionName.OPEN_CUSTOM_VIEW)

            // Add the default params
            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addDefaultParams(action)

            action.addParam(ActionParam.CUSTOM_VIEW, "oldContent")
            action.addParam(ActionParam.PAGE_GUID, mReaderFragment?.currentPage?.id)
            action.addParam(ActionParam.EDITION_GUID, getCurrentEdition()?.editionGuid)
            action.addParam(ActionParam.FLAG, isUpdate)

            // Send to the action manager
            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    protected open fun downloadEdition() {
        try {
            // Does nothing unless the SDK uses published editions. The edition is looked up by the
            // GUID of the reader's current collection.
            if (SdkManagerInstance.getInstance()?.isUsingPublishedEditions() == true) {
                // Get edition
                val publishedEditions =
                    SdkManagerInstance.getInstance()?.publishedEditionsManager?.getPublishedEditions(
                        editionGuid = mReaderFragment.pageCollection?.editionGuid
                    )
                // Only the first flattened entry is loaded. A null model passes null to
                // loadEdition. An empty list makes get(0) throw, which is reported below.
                this.loadEdition(publishedEditions?.flattenedList?.get(0), null)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Opens the settings drawer
     *
     * @param customViewName The name of the custom view
     */
    protected open fun showSettings(customViewName: String) {
        try {
            // Listeners hear about the view before the drawer opens. This is the way the drawer
            // opens, since setupMenu locks it against swipes.
            notifyViewShown(customViewName)

            // Open the drawer
            mMenuDrawer.openDrawer()
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    protected open fun showBookmarks(currentId: String? = null) {
        try {
            // In page browser?
            if (reader?.isPageBrowserVisible == true) {
                hidePageBrowser("MyContent")
            }

            // Keep track of this!
            isBookmarksVisible = true

            // Stop the reader observing actions
            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.disableObserver((mReaderFragment as? TemplateReader))

            // Tell the listeners we have done this
            notifyViewShown("OPEN_BOOKMARK")
            mBookmarkReader = bookmarkReader
            mBookmarkReader?.let { br ->
                br.mDelegate = mContentDelegate

                // Add arguments if any
                val args = Bundle()
                // The starting page id is passed only when it is non-empty. Otherwise the bookmark
                // reader opens with empty arguments.
                if (!TextUtils.isEmpty(currentId)) {
                    args.putString("currentpageid", currentId);
                }
                br.setArguments(args);

                // Replaces the inlay target and adds the "BookmarkReader" back-stack entry, so
                // Back can leave bookmark mode.
                supportFragmentManager.beginTransaction()
                    .replace(bookmarksTarget, br)
                    .addToBackStack("BookmarkReader")
                    .commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Container for the bookmark reader, open so a subclass can use a different layout target.
     */
    protected open val bookmarksTarget: Int
        get() = R.id.reader_fragment_inlayTarget

    /**
     * Returns a new BookmarkReader on every read, so each showBookmarks call gets a fresh
     * fragment.
     */
    protected open val bookmarkReader: BookmarkReader
        get() = BookmarkReader()

    /**
     * Shows the access expired message
     */
    protected open fun showAccessExpired(title: String? = null, description: String? = null) {
        try {
            // Prepare message
            val args = HashMap<ActionParam, Any>()
            // The title goes into VALUE and the description into POPUPS. showStandaloneFragment
            // reads POPUPS only when VALUE is present, so a description without a title is not
            // used.
            args[ActionParam.CUSTOM_VIEW] = "accessExpired"
            title?.let { args[ActionParam.VALUE] = it }
            description?.let { args[ActionParam.POPUPS] = it }

            // Show message
            showStandaloneFragment(args)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Hides the access expired message
     */
    protected open fun dismissAccessExpired() {
        try {
            // Hide the blocker
            toggleTouchBlocker(View.GONE)

            // Reset
            mDisableTouchToDismissBlock = false

            // Hide the message
            mAccessExpiredFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Shows the 'Working' placeholder message
     */
    protected open fun showWorking(description: String? = null) {
        try {
            // Prepare message
            val args = HashMap<ActionParam, Any>()
            args[ActionParam.CUSTOM_VIEW] = "workingDialog"
            // Without a description the default please-wait string is shown.
            args[ActionParam.VALUE] = description ?: getString(R.string.working_pleaseWait)

            // Show message
            showStandaloneFragment(args)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Shows the error message
     */
    protected open fun showErrorMessage(title: String? = null, description: String? = null) {
        try {
            // Prepare message
            val args = HashMap<ActionParam, Any>()
            args[ActionParam.CUSTOM_VIEW] = "errorMessage"
            // Both the title and the description fall back to the please-wait string. The
            // description, which may be null, is what gets logged.
            args[ActionParam.VALUE] = title ?: getString(R.string.working_pleaseWait)
            args[ActionParam.EXCEPTION] = description ?: getString(R.string.working_pleaseWait)

            // Show message
            showStandaloneFragment(args)

            // Log
            if (FirebaseApp.getApps(applicationContext).isNotEmpty()) {
                FirebaseCrashlytics.getInstance().log(javaClass.simpleName + ".showErrorMessage: " + description)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }


    protected open fun dismissWorking() {
        try {
            // Undoes what the working and error popovers set up: the blocker is hidden, taps may
            // dismiss again, and the tracked fragment is removed. The field keeps its reference
            // after removal.
            toggleTouchBlocker(View.GONE)
            mDisableTouchToDismissBlock = false

            val wf = mWorkingFragment
            if (wf != null) {
                supportFragmentManager.beginTransaction()
                        .remove(wf)
                        .commit()
            }

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * Shows a generic fragment modal view, based on the opening custom view requested, used for the standalone templates
     *
     * @param params Hashmap of additional params for the item being shown.
     */
    protected open fun showStandaloneFragment(params: HashMap<Action.ActionParam, out Any?>) {
        try {
            // The drawer is closed first so the popover does not open behind it.
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                mMenuDrawer.closeDrawer()
            }

            var editionId: String? = null
            // The edition id comes from an EDITION_GUID string, or from an EDITION object's id. An
            // empty string counts as missing.
            val guidValue = params[Action.ActionParam.EDITION_GUID] as? String
            if (!TextUtils.isEmpty(guidValue)) {
                editionId = guidValue
            } else {
                val editionValue = params[Action.ActionParam.EDITION] as? TemplateEdition
                if (editionValue != null) {
                    editionId = editionValue.id
                }
            }

            var pageId: String? = null
            // The page id comes from a PAGE_GUID string, else from PAGE, which may be a page group
            // wrapping a template page or a template page itself. Any other type throws, and the
            // whole call is reported with nothing shown.
            val pageGuidValue = params[Action.ActionParam.PAGE_GUID] as? String
            if (!TextUtils.isEmpty(pageGuidValue)) {
                pageId = pageGuidValue
            } else {
                val pageObject = params[Action.ActionParam.PAGE]
                if (pageObject is PageGroup) {
                    pageId = (pageObject.page as TemplatePage).id
                } else {
                    pageId = (pageObject as TemplatePage?)?.id
                }
            }

            val bundle = Bundle()
            var f: BaseFragment? = null
            // CUSTOM_VIEW has to be a String. A missing value makes the cast throw, so nothing is
            // shown.
            when (params[Action.ActionParam.CUSTOM_VIEW] as String) {
                "webview" -> {
                    f = WebViewFragment()
                    // The web view needs a String URI, or the cast throws and the popover is not
                    // added.
                    val webViewValue = params[Action.ActionParam.URI] as String
                    bundle.putString("url", webViewValue)
                    notifyViewShown(params[Action.ActionParam.CUSTOM_VIEW] as String)
                }
                "editionUpdate" -> {
                    // Edition updates block the reader and disable tap-to-dismiss until the
                    // dialog's own close callback runs.
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    f = FragmentEditionUpdated()

                    if (editionId != null && editionId.length > 0) {
                        bundle.putString("arg_edition_id", editionId)
                    }

                    (f as FragmentEditionUpdated).setMListener(object : IEditionUpdatedListener {
                        override fun forceUpdateContent(editionGuid: String?) {
                            this@TemplateReaderActivity.forceUpdateEdition(editionGuid)
                        }

                        override fun closeDialog() {
                            // The flag is cleared before the back press, so onBackPressed takes
                            // its normal path and the superclass pops the popover.
                            mDisableTouchToDismissBlock = false
                            onBackPressed()
                        }

                        override fun downloadNewEdition() {
                            downloadEdition()
                        }

                        override fun openCurrentPageAsStandalone(isUpdate: Boolean) {
                            showCurrentPageAsStandalone(isUpdate);
                        }
                    })
                    // A FLAG that is present must be a Boolean, or the cast throws. A missing FLAG
                    // means this is not an update.
                    val isUpdate = when (params.containsKey(Action.ActionParam.FLAG)) {
                        true -> { params[Action.ActionParam.FLAG] as Boolean }
                        false -> { false }
                    }

                    (f as FragmentEditionUpdated).setUpdate(isUpdate == true)
                }
                "errorMessage" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    f = FragmentErrorMessage()
                    (f as FragmentErrorMessage).setMListener(object : IDismissListener {
                        override fun dismiss() {
                            dismissWorking()
                        }
                    })
                    // Stored as the working fragment so that dismissWorking, called from its
                    // dismiss listener, removes it.
                    mWorkingFragment = f as FragmentWorking
                    if (params.containsKey(Action.ActionParam.VALUE)) {
                        val valueValue = params[Action.ActionParam.VALUE] as? String
                        // The title goes into "arg_content" and the description into "arg_error".
                        // Missing keys add nothing.
                        bundle.putString("arg_content", valueValue)
                    }
                    if (params.containsKey(Action.ActionParam.EXCEPTION)) {
                        val exceptionValue = params[Action.ActionParam.EXCEPTION] as? String
                        bundle.putString("arg_error", exceptionValue)
                    }
                }
                "workingDialog" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    f = FragmentWorking()
                    // Tracked so that dismissWorking, called by network and registration
                    // callbacks, can remove it later.
                    mWorkingFragment = f as FragmentWorking
                    if (params.containsKey(Action.ActionParam.VALUE)) {
                        val valueValue = params[Action.ActionParam.VALUE] as? String
                        bundle.putString("arg_content", valueValue)
                    }
                }
                "accessExpired" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    f = FragmentAccessExpired()
                    mAccessExpiredFragment = f as FragmentAccessExpired
                    // The popup text is added only inside the VALUE check, so it depends on a
                    // title being present.
                    if (params.containsKey(Action.ActionParam.VALUE)) {
                        val valueValue = params[Action.ActionParam.VALUE] as? String
                        bundle.putString("arg_content", valueValue)

                        val popupsValue = params[Action.ActionParam.POPUPS] as? String
                        bundle.putString("arg_popup", popupsValue)
                    }
                }
                "oldContent" -> {
                    val flagValue = params[Action.ActionParam.FLAG] as? Boolean
                    val isUpdate = flagValue ?: false
                    // Tap-to-dismiss is disabled without showing the blocker. Back then goes to
                    // the old-content branch of onBackPressed.
                    mDisableTouchToDismissBlock = true
                    f = FragmentOldArticle()
                    (f as FragmentOldArticle).setMDelegate(mContentDelegate)
                    mOldArticleContent = f as FragmentOldArticle

                    (f as FragmentOldArticle).setMListener(object : IOldContentListener {
                        override fun closeDialog(editionGuid: String?) {
                            try {
                                // Closing unblocks reader touches through the action manager and
                                // clears the flag before the back press, so the superclass pops
                                // the popover. The edition update then uses the given GUID only
                                // for updates, and otherwise passes null, which picks the first
                                // published edition.
                                val action = Action(Action.ActionName.BLOCK_READER_TOUCH_DIALOG, TAG)
                                action.addParam(Action.ActionParam.FLAG, false)
                                mDisableTouchToDismissBlock = false
                                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
                                onBackPressed()
                                forceUpdateEdition(if (isUpdate) {
                                    editionGuid
                                } else {
                                     null
                                })

                            } catch (err: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err))
                            }
                        }
                    })
                    if (editionId != null && editionId.length > 0) {
                        bundle.putString("arg_edition_id", editionId)
                    }
                    if (pageId != null && pageId.length > 0) {
                        bundle.putString("arg_pageId", pageId)
                    }
                    notifyViewShown(params[Action.ActionParam.CUSTOM_VIEW] as String)
                }
                else -> {
                    // Every other view name opens the media fragment. It needs a PAGE_GUID string
                    // and an Int VALUE for the page index, or the cast throws before anything is
                    // added.
                    isArticleMediaVisible = true

                    f = getArticleMediaFragment()
                    bundle.putString("currentpageid", params[Action.ActionParam.PAGE_GUID] as String)
                    bundle.putInt("currentpageindex", params[Action.ActionParam.VALUE] as Int)
                }
            }
            // Branches that set no fragment add nothing. Otherwise the fragment goes into the
            // popover container with its simple class name as the back-stack name, which is the
            // name DISMISS_CUSTOM_VIEW checks.
            if (null != f) {
                f.setArguments(bundle)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.popoverContainer, f)
                        .addToBackStack(f.javaClass.simpleName)
                        .commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * Hook for the media popover. The back-stack name comes from the class of whatever it returns.
     */
    protected open fun getArticleMediaFragment(): BaseFragment {
        return FragmentArticleMedia()
    }

    protected open fun forceUpdateEdition(editionGuid: String?) {
        try {
            val sdkManagerInstance = SdkManagerInstance.getInstance()
            // Only published editions are handled. An empty GUID picks the first stored edition,
            // and a non-empty GUID is looked up directly.
            if (sdkManagerInstance != null && sdkManagerInstance.isUsingPublishedEditions()) {
                val edition: PublishedEdition?
                if (TextUtils.isEmpty(editionGuid)) {
                    // An empty or null GUID picks the first entry of the flattened
                    // published-editions list. If that list is empty, edition stays null and
                    // INVALID_EDITION is reported.
                    edition = sdkManagerInstance.publishedEditionsManager?.getPublishedEditions(null, editionGuid)?.flattenedList?.firstOrNull()
                } else {
                    edition = sdkManagerInstance.publishedEditionsManager?.findPublishedEdition(editionGuid.orEmpty())
                }

                if (edition != null) {
                    val contentManager = sdkManagerInstance.readerManager?.contentManager
                    if (contentManager != null) {

                        // Only a PSContentManager is used. With another content manager the method
                        // ends without resetting or reloading anything.
                        if (contentManager is PSContentManager) {
                            // The reader's contents are cleared and the working dialog shown
                            // before the stored edition is deleted.
                            mReaderFragment.resetContents()
                            showWorking()

                            val options = ContentOptions()
                            options.pageType = "template"
                            options.downloaded = true

                            contentManager.deleteEditionsByGuid(listOf(edition.id),
                                    object : IContentManager.IContentListListener<List<PageCollection?>> {
                                        override fun deliverContent(publications: List<PageCollection?>) {
                                            try {
                                                dismissWorking()
                                                // After the delete, the edition is reloaded with
                                                // page 0 and forceLoad set. shouldLoadEdition
                                                // therefore always reloads, and sets page 0 unless a
                                                // pending section id takes priority.
                                                shouldLoadEdition(edition, null, 0, true)
                                            } catch (err: Throwable) {
                                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err))
                                            }
                                        }

                                        // On failure, the error is reported, the working dialog is
                                        // dismissed and the edition is reloaded.
                                        override fun failed(e: ContentException?) {
                                            e?.printStackTrace()
                                            ReaderManager.reportError(e)
                                            dismissWorking()
                                            shouldLoadEdition(edition, null, 0, true)
                                        }
                                    }, options)
                        }
                    }
                } else {
                    ReaderManager.reportError(ContentException(ContentException.Reason.INVALID_EDITION, this::class.java.simpleName))
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * Handle new Helper Screen Fragment
     *
     * @param customViewName Name of the custom view that was requested to open this view
     */
    protected open fun showHelperScreensFragment(customViewName: String) {
        try {
            val helperScreens = SdkManagerInstance.getInstance()?.configModel?.app?.helperScreens
            // Nothing is shown when the config lists no helper screens. Otherwise the drawer
            // closes, listeners are told, and the screens replace the popover container with their
            // own back-stack entry.
            if (helperScreens != null && !helperScreens.isEmpty()) {
                if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
                    mMenuDrawer.closeDrawer()
                }
                notifyViewShown(customViewName)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.popoverContainer, FragmentHelperScreens())
                        .addToBackStack("FragmentHelperScreens")
                        .commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    override fun hidePageBrowser(customView: String) {
        // Observers are told the page browser is going, with visibility GONE and FLAG false,
        // before the superclass hides it. toggleCustomView sends the matching VISIBLE and true.
        val action = Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG)
        action.addParam(Action.ActionParam.VISIBILITY, View.GONE)
        action.addParam(Action.ActionParam.FLAG, false)
        action.addParam(Action.ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
        action.addParam(Action.ActionParam.CUSTOM_VIEW, customView)
        ReaderManagerInstance.getInstance()?.actionManager?.notify(action)
        super.hidePageBrowser(customView)
    }

    /**
     * Show the My Content Browser
     */
    protected open fun showMyContentBrowser(customViewName: String) {
        try {
            // The bookmarks browser gets the current edition and its styling, with dividers, top
            // title, skip buttons, margins, item decoration and headline resizing turned off. Only
            // the close button follows a resource flag.
            val f = getMyContentBrowserFragment()
            f.setPageCollection(mCurrentEdition)
            f.setShowDividers(false)
            f.setShowClose(resources.getBoolean(R.bool.browser_bookmarks_showClose))
            f.setShowTopTitle(false)
            f.setEnableSkipBtns(false)
            f.setApplyTopMargin(false)
            f.setApplyItemDecoration(false)
            f.setApplyHeadlineResize(false)

            f.setStyle(SdkManagerInstance.getInstance()?.configModel?.styling?.reader?.bookmarkBrowser)

            notifyViewShown(customViewName)
            toggleCustomView(f, customViewName)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    protected open fun getMyContentBrowserFragment(): MyContentBrowserFragment {
        return MyContentBrowserFragment()
    }


    protected open fun showEditionsBrowser(customViewName: String) {
        try {
            val args = Bundle()
            // Manual load, with a content loader supplied below that fills the list when it runs.
            args.putBoolean("arg_manual_load", true)
            val editionsBrowser = editionBrowserFragment
            editionsBrowser.setShowDividers(false)
            editionsBrowser.setShowTopTitle(false)
            editionsBrowser.setShowClose(resources.getBoolean(R.bool.browser_editions_showClose))
            editionsBrowser.setShowTabStrip(false)
            editionsBrowser.setEnableSkipBtns(false)
            editionsBrowser.setApplyTopMargin(false)
            editionsBrowser.setApplyItemDecoration(false)
            editionsBrowser.setPageCollection(mCurrentEdition)
            editionsBrowser.setStyle(SdkManagerInstance.getInstance()?.configModel?.styling?.reader?.editionBrowser)
            editionsBrowser.setApplyHeadlineResize(false)

            editionsBrowser.setMContentLoader(getEditionsForBrowser(Listeners.SimpleResult { list ->
                try {
                    editionsBrowser.setPages(list)
                    val currentPage = mReaderFragment?.currentPage as? TemplatePage
                    // Start at the edition of the current page, or at the first one if it isn't listed
                    val start = editionsBrowser.pages.indexOfFirst { it.id == currentPage?.editionGuid }.coerceAtLeast(0)

                    val pageCollection = editionsBrowser.pages[start] as? PublishedEdition
                    editionsBrowser.mStartPage = start
                    // If the start edition has a pullout named after the current page's section,
                    // the browser opens on that pullout.
                    val pullout = pageCollection?.pullouts?.firstOrNull { it?.name == currentPage?.section }
                    if (pullout != null) {
                        editionsBrowser.setMPulloutSection(pullout.name)
                    }
                    editionsBrowser.loadContent()
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@TemplateReaderActivity.javaClass.simpleName, t))
                }


            }))
            editionsBrowser.setArguments(args)
            editionsBrowser.setClickHandler(object : EditionsBrowserFragment.EditionBrowserClickHandler {
                override fun clickedEdition(edition: IBrowsable?, pullout: TemplatePullout?) {
                    try {
                        // Picking an edition goes through loadEdition, so the nav bar hides and
                        // the page browser closes before the delayed load.
                        loadEdition(edition, pullout)
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                    }
                }
            })
            // Listeners are told and the browser is swapped in on the UI thread. If this is
            // already the UI thread, the block runs straight away.
            runOnUiThread {
                notifyViewShown(customViewName)
                toggleCustomView(editionsBrowser, customViewName)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@TemplateReaderActivity.javaClass.simpleName, t))
        }
    }


    protected open fun loadEdition(edition: IBrowsable?, pullout: TemplatePullout?, forceLoad: Boolean = false) {
        // A null edition is ignored. Otherwise the nav bar is hidden and the page browser closed,
        // and the actual load is posted 333 ms later on the header bar's queue.
        if (edition != null) {
            try {
                loadToolbars()
                if (reader.isPageBrowserVisible) {
                    hidePageBrowser("Editions")
                }
                mHeaderNavBar.postDelayed({ shouldLoadEdition(edition, pullout, forceLoad = forceLoad) }, 333)
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
            }
        }
    }


    protected open fun notifyViewShown(customViewName: String) {
        try {
            // Sends SHOWN_VIEW with the default params, the current edition id and the view name,
            // so every observer learns which view opened.
            val action = Action(Action.ActionName.SHOWN_VIEW, TAG)
            SdkManagerInstance.getInstance()?.readerManager?.getActionManager()?.addDefaultParams(action)
            action.addParam(Action.ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
            action.addParam(Action.ActionParam.CUSTOM_VIEW, customViewName)
            SdkManagerInstance.getInstance()?.readerManager?.getActionManager()?.notify(action)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        // The toolbars are emptied before the superclass handles the change, so the bars are
        // rebuilt from config afterwards. The template drawer's pushed state is reset too.
        resetToolbars()
        super.onConfigurationChanged(newConfig)
        if (mMenuDrawer is TemplatesMenuDrawer) {
            (mMenuDrawer as TemplatesMenuDrawer).updatePushedState(false, null)
        }

    }


    protected open val editionBrowserFragment:
            EditionsBrowserFragment
        /**
         * Returns a new browser fragment on each read, so every showEditionsBrowser call
         * configures a fresh instance.
         */
        protected get() = EditionsBrowserFragment()


    protected open fun shouldLoadEdition(edition: IBrowsable?, pullout: TemplatePullout? = null, pnum: Int = -1, forceLoad: Boolean = false) {
        try {
            // The reader has to be a TemplateReader holding a template edition or null, otherwise
            // the cast throws and the error is reported.
            val pageCollection = (mReaderFragment as TemplateReader).pageCollection as TemplateEdition?
            if (pageCollection == null || edition?.id != pageCollection.id || forceLoad) {
                resetToolbars()
                val options = ContentOptions(mInitialContentOptions)

                // The landing spot is chosen in this order: the pullout's section, then a pending
                // section id, then a page number of 0 or more, then a pending article id. Only the
                // first one that applies is set.
                if (pullout != null) {
                    (mReaderFragment as TemplateReader).setMPostLoadPageSectionId(pullout.sectionid)
                } else if (!TextUtils.isEmpty(mPostLoadPageSectionId)) {
                    (mReaderFragment as TemplateReader).setMPostLoadPageSectionId(mPostLoadPageSectionId)
                } else if (pnum > -1) {
                    options.pageNum = pnum
                } else if (mPostLoadArticleId?.isNotEmpty() == true) {
                    options.pageId = mPostLoadArticleId
                }



                // The edition has to be a ReaderEdition, or the cast throws. The page options
                // start as a copy of the activity's initial content options.
                loadContent(edition as ReaderEdition, options, mLoadListener)

            } else if (pullout != null) {
                // In the same edition, a pullout jumps to the section whose GUID matches. An
                // unmatched GUID does nothing.
                pageCollection.templateSections?.firstOrNull { it.sectionGuid == pullout.sectionid }?.let { jumpToSection(it) }
            } else if (edition != null) {
                // In the same edition, a page number wins, then the pending article's page number,
                // and otherwise page 1. For example, pnum -1 with no pending article goes to page
                // 1.
                if (pnum > -1) {
                    mReaderFragment?.goToPage(pnum)
                } else if (mPostLoadArticleId?.isNotEmpty() == true) {
                    val page = mReaderFragment?.pageGroups?.getPageById(mPostLoadArticleId)
                    if (page != null) {
                        mReaderFragment?.goToPage(page.pageNum)
                    }
                } else {
                    mReaderFragment?.goToPage(1)
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }


    }

    override fun loadContent(edition: ReaderEdition?, options: ContentOptions?, loadListener: ReaderLoadListener?) {
        // The tutorial is shown once, on the first load after the preference key is missing. Only
        // the key's presence is checked, not its stored value.
        super.loadContent(edition, options, loadListener)
        try {
            val prefs = ReaderPreferences.getUserPrefs()
            if (!prefs.contains("shownTutorial")) {
                showHelperScreensFragment("helper")
                prefs.edit().putBoolean("shownTutorial", true).apply()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

    }


    protected open fun jumpToSection(section: TemplateSection?) {
        try {
            val sectionName = section?.name
            val pageCollection = (mReaderFragment as TemplateReader).pageCollection as TemplateEdition
            val pagesGroups = pageCollection.pageGroups
            // Index of the first group holding a pullout page of this section
            var scrollToGroup = pagesGroups?.indexOfFirst { group -> group?.pages?.firstOrNull { page -> (page as TemplatePage).section == sectionName && page.isPullout } != null } ?: -1
            if (scrollToGroup != -1) {
                (mReaderFragment as TemplateReader).goToIndex(scrollToGroup)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

    }


    protected open fun getEditionsForBrowser(listener: Listeners.SimpleResult<List<IBrowsable?>?>): java.lang.Runnable {
        val activity: TemplateReaderActivity = this
        // Returns the loading work as a Runnable for the editions browser to run. Online, preview
        // editions are downloaded for the account, application and publication ids. Offline, the
        // stored editions for the application are returned.
        return Runnable {
            try {
                val pubGuid = mCurrentEdition.publicationId
                val applicationGuid = getString(R.string.applicationGuid)
                val accountGuid = getString(R.string.accountGuid)
                if (NetworkUtils.isConnected(activity)) {
                    sdkManager?.downloadPreviewEditions(null, null, null,
                        accountGuid, applicationGuid, pubGuid, EditionsListener(listener))
                } else {
                    // Offline: fall back to the stored published editions
                    listener.result(sdkManager?.publishedEditionsManager?.getPublishedEditions(applicationGuid)?.flattenedList)
                }
            } catch (ex: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@TemplateReaderActivity.javaClass.simpleName, ex))
            }
        }
    }


    protected open fun toggleCustomView(pageBrowser: Fragment, customViewName: String) {
        // Custom views default to the page browser container.
        toggleCustomView(pageBrowser, R.id.pageBrowser_container, customViewName)
    }




    /**
     * Replaces the content of the custom view container and notifies the page browser visibility change
     *
     * @param pageBrowser the fragment to add
     * @param targetId the resource ID of the fragment container in the Activity layout
     * @param customViewName the name of the custom view being shown
     */
    protected open fun toggleCustomView(pageBrowser: Fragment, targetId: Int, customViewName: String) {
        try {
            val fmgr = supportFragmentManager
            val currentFrag = fmgr.findFragmentById(targetId)
            val transaction = fmgr.beginTransaction()

            // Any fragment already in the container is removed and the top back-stack entry is
            // popped at once, so switching views does not pile up entries.
            if (currentFrag != null) {
                transaction.remove(currentFrag).commit()
                fmgr.popBackStackImmediate()
            }

            // The new fragment fades in and out both ways and gets an unnamed back-stack entry, so
            // Back closes it.
            fmgr.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(targetId, pageBrowser)
                    .addToBackStack(null).commit()


            // Observers are told the page browser is visible, with FLAG true and the view name,
            // mirroring hidePageBrowser's notice.
            val action = Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, PopupContainerActivity.TAG)
            action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE)
            action.addParam(Action.ActionParam.FLAG, true)
            action.addParam(Action.ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
            action.addParam(Action.ActionParam.CUSTOM_VIEW, customViewName)
            ReaderManagerInstance.getInstance()?.actionManager?.notify(action)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

    }

    //region Nav Bars

    /**
     * Overriding this to hold the config and apply its height to the navbar before setup
     */
    override fun setupHeaderNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        // The config is stored and a positive height is applied before the superclass builds the
        // bar. For example, 56 at density 2.0 gives 112. A height of 0 or less leaves the bar's
        // size unchanged.
        if (config is ToolbarConfig) {
            mPreviousHeaderConfig = config
            if (config.height != null) {
                val height = config.height ?: 0
                val deviceSpecificHeight = (height * (SdkManagerInstance.getInstance()?.screenDensityScale ?: 1f)).roundToInt()
                if (height > 0 && mHeaderNavBar.height != deviceSpecificHeight) {
                    mHeaderNavBar?.updateHeight(deviceSpecificHeight)
                }
            }
        }

        super.setupHeaderNavBar(config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems)
    }

    /**
     * Overriding this to hold the config and apply its height to the navbar before setup
     */
    override fun setupFooterNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        // Same rule for the footer: a positive configured height, scaled and rounded, is applied
        // only when it differs from the current bar height.
        if (config is ToolbarConfig) {
            mPreviousFooterConfig = config
            if (config.height != null) {
                val height = config.height ?: 0
                val deviceSpecificHeight = (height * (SdkManagerInstance.getInstance()?.screenDensityScale ?: 1f)).roundToInt()
                if (height > 0 && mFooterNavBar.height != deviceSpecificHeight) {
                    mFooterNavBar?.updateHeight(deviceSpecificHeight)
                }
            }


        }

        super.setupFooterNavBar(config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems)
    }


    /**
     * Set our correct toolbar or nav bars view visibility based off of config/content
     */
    override fun onNavBarLoaded(updated: Boolean) {
        try {
            // Runs only when the bars were updated and are not yet marked visible. The flag is set
            // when either config has a non-empty left, middle or right item list, and it is never
            // cleared here.
            if (updated && !mNavBarsAreVisible) {

                var showToolbar = false

                val headerConfig = getConfigNavBar(true)

                if (headerConfig != null && headerConfig.items != null) {
                    val leftItems = headerConfig.items!!.left
                    val middleItems = headerConfig.items!!.middle
                    val rightItems = headerConfig.items!!.right

                    if (leftItems?.isEmpty() == false || middleItems?.isEmpty() == false || rightItems?.isEmpty() == false) {
                        showToolbar = true
                    }
                }

                var showNavBar = false
                val footerConfig = getConfigNavBar(false)

                if (footerConfig != null && footerConfig.items != null) {
                    val leftItems = footerConfig.items!!.left
                    val middleItems = footerConfig.items!!.middle
                    val rightItems = footerConfig.items!!.right

                    if (leftItems?.isEmpty() == false || middleItems?.isEmpty() == false || rightItems?.isEmpty() == false) {
                        showNavBar = true
                    }
                }


                if (showToolbar || showNavBar) {
                    mNavBarsAreVisible = true
                }

            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        super.onNavBarLoaded(updated)
    }

    /**
     * Hides the nav bar
     *
     */
    protected open fun loadToolbars() {
        try {
            // Hides the nav bar, called before an edition change so the old toolbars are not shown
            // during the delayed load.
            hideNavBar(true)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

    }

    //endregion

    //region Back Press
    /**
     * Handles the privacy manager, bookmarks and old article content before passing the back press on to the superclass
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        try {
            // With tap-to-dismiss allowed, back runs the normal path. Otherwise the old-content
            // popover is removed, or the activity finishes.
            if (!mDisableTouchToDismissBlock) {
                var canGoBack = false
                try {
                    //If privacy manager visible, dismiss it and return
                    if (SdkManagerInstance.getInstance()?.consentManager?.isPrivacyManagerVisible == true) {
                        SdkManagerInstance.getInstance()?.consentManager?.dismiss()
                        return
                    } else if (isBookmarksVisible) {
                        // In bookmark mode an open media view only clears its flag and an open
                        // bookmark page browser changes nothing here, and the superclass pop does
                        // the rest. Only when neither is open does bookmark mode end.
                        if (isArticleMediaVisible) {
                            isArticleMediaVisible = false
                        } else if (mBookmarkReader?.isPageBrowserVisible() == true) {

                        } else {
                            isBookmarksVisible = false
                            canGoBack = true
                        }

                    } else if (!reader.isPageBrowserVisible) {
                        canGoBack = true
                    }
                } catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                    // If a check throws, the superclass still runs but the controls are not
                    // refreshed.
                    canGoBack = false
                }


                // The superclass runs on every normal back press except the privacy-manager case.
                super.onBackPressed()

                if (canGoBack) {
                    try {
                        //Still going back so refresh controls
                        refreshControls(mReaderFragment?.getCurrentPage() as? TemplatePage, null, null)
                    } catch (e: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                    }

                }

                val fragmentStackCount = supportFragmentManager.backStackEntryCount
                val hasReaderHistory = (mReaderFragment?.canGoBack() ?: false)
                // The blocker hides only when one back-stack entry is left and the reader has no
                // page history of its own.
                val shouldHideTouchBlock = fragmentStackCount == 1 && !hasReaderHistory

                //Clear the touch blocker
                if (shouldHideTouchBlock) {
                    toggleTouchBlocker(View.GONE)
                }

            } else if (mOldArticleContent != null) {
                //Remove the old article content and refresh its edition
                val oldContent = mOldArticleContent

                if (oldContent != null) {
                    supportFragmentManager.beginTransaction().remove(oldContent).commit()
                    forceUpdateEdition(oldContent.getEditionGuid())
                }

                mOldArticleContent = null

            } else {
                finish()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

    }

    /**
     * Sets the visibility of the reader touch blocker overlay
     *
     * @param viewState the view visibility to apply
     */
    protected open fun toggleTouchBlocker(viewState: Int) {
        try {
            // The visibility is checked and applied later on the view's queue, so calls take
            // effect in order. If there is no blocker view, nothing happens.
            mReaderTouchBlocker?.post(Runnable {
                // Setting the visibility only when it differs avoids redundant visibility changes.
                if (mReaderTouchBlocker?.visibility != viewState) {
                    mReaderTouchBlocker?.visibility = viewState
                }
            })
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }
    //endregion 

    //region Text To Speech

    override fun getTTsData(): TTSData? {
        return try {
            // A template page is handled locally. Any other page goes to the superclass, and any
            // exception gives null.
            Log.d("TTS_Flow", "LiveContainer getTTsData called")

            // Get the current page and check if it's a TemplatePage
            val templatePage = mReaderFragment?.getCurrentPage() as? TemplatePage

            if (templatePage != null) {
                Log.d("TTS_Flow", "Found TemplatePage: ${templatePage.id}")
                extractTTSDataFromTemplatePage(templatePage)
            } else {
                Log.d("TTS_Flow", "Current page is not a TemplatePage, delegating to super")
                super.getTTsData()
            }
        } catch (e: Exception) {
            Log.e("TTS_Flow", "Failed to get TTS data for template page", e)
            return null
        }
    }

    /**
     * Extracts TTS data from TemplatePage, caching the result by page id
     *
     * @param templatePage The TemplatePage to extract TTS data from
     * @return TTSData object or null if extraction fails
     */
    open protected fun extractTTSDataFromTemplatePage(templatePage: TemplatePage): TTSData? {
        return try {
            // A page without an id gives null. Cached data is returned unchanged, and null results
            // are not cached, so extraction is tried again on the next call.
            val pageId = templatePage.id ?: return null
            
            // Check cache first
            ttsDataMap.get(pageId)?.let { existingData ->
                Log.d("TTS_Flow", "Returning cached TTSData for: $pageId")
                return existingData
            }
            
            // Extract HTML content from template page articles
            val htmlContent = getTemplatePageHTMLContent(templatePage)
            // Empty HTML or no paragraphs gives null, so no TTS data is created for that page.
            if (htmlContent.isNullOrEmpty()) {
                Log.w("TTS_Flow", "No HTML content available for template page: $pageId")
                return null
            }
            
            // Parse HTML content to paragraphs
            val paragraphs = parseHTMLContentToParagraphs(htmlContent)
            if (paragraphs.isNullOrEmpty()) {
                Log.w("TTS_Flow", "No paragraphs extracted from template page: $pageId")
                return null
            }
            
            // Use the lead asset URL of the page article, falling back to the page thumbnail
            val firstArticle = templatePage.getArticle()
            // The facsimile is the lead asset of the page's article, or else the page thumbnail.
            val facsimileUrl = firstArticle?.leadAsset?.url ?: templatePage.thumbnailUrl
            
            // Create TTSData object
            val ttsData = TTSData(
                itemGuid = templatePage.id,
                paragraphs = paragraphs,
                title = firstArticle?.headline ?: "Article",
                facsimileUrl = facsimileUrl,
                preferredReadingParagraphIndex = 0
            )
            
            Log.d("TTS_Flow", "Created TTSData for: ${ttsData.title} with ${paragraphs.size} paragraphs")
            
            // Cache the result
            ttsDataMap.put(pageId, ttsData)
            
            ttsData
        } catch (e: Exception) {
            Log.e("TTS_Flow", "Failed to extract TTS from template page", e)
            null
        }
    }

    /**
     * Extracts HTML content from a TemplatePage by accessing its fullArticles
     *
     * @param templatePage The TemplatePage to extract HTML content from
     * @return HTML content string or null if no content available
     */
    protected open fun getTemplatePageHTMLContent(templatePage: TemplatePage): String? {
        return try {
            // Each non-empty article body is added with a newline after it, and the result is
            // trimmed. For example, bodies "<p>A</p>", "" and null give "<p>A</p>". Null or empty
            // article lists give null.
            val fullArticles = templatePage.getFullArticles()
            if (fullArticles.isNullOrEmpty()) {
                Log.d("TTS_Flow", "No fullArticles found for template page: ${templatePage.id}")
                return null
            }
            
            // Join the descriptions of all articles
            val htmlContent = StringBuilder()
            fullArticles.forEach { article ->
                // Append the description of each article when not empty
                article?.body?.let { description ->
                    if (description.isNotEmpty()) {
                        htmlContent.append(description)
                        htmlContent.append("\n")
                    }
                }
            }
            
            val result = htmlContent.toString().trim()
            if (result.isEmpty()) {
                Log.d("TTS_Flow", "No article descriptions found for template page: ${templatePage.id}")
                return null
            }
            
            Log.d("TTS_Flow", "Extracted HTML content from ${fullArticles.size} articles for page: ${templatePage.id}")
            result
        } catch (e: Exception) {
            Log.e("TTS_Flow", "Failed to extract HTML content from template page articles", e)
            null
        }
    }

    /**
     * Parse the content of the HTML body and return it as a list of paragraphs
     *
     * @param htmlContent HTML content string
     * @return list of paragraphs
     */
    protected open fun parseHTMLContentToParagraphs(htmlContent: String): List<String>? {
        return try {
            // The parser turns the body HTML into text paragraphs. Any exception is logged and
            // gives null.
            TTSDataParser.parseBodyContentAsText(htmlContent)
        } catch (e: Exception) {
            Log.e("TTS_Flow", "Failed to parse HTML content to paragraphs", e)
            null
        }
    }

    //endregion

    override fun savePSConfig(): Boolean {
        // Always returns false, whatever the state of the reader.
        return false
    }
}
