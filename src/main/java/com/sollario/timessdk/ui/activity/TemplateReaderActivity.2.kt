package com.sollario.timessdk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import androidx.core.view.isVisible
import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.util.IContentDelegate
import java.io.ByteArrayOutputStream
import kotlin.math.max

open class TemplateReaderActivity : PopupContainerActivity() {

    protected var sdkManager: SdkManager? = null
    protected var mSdkConfig: ConfigModel? = null
    protected var mBookmarkReader: BookmarkReader? = null
    protected var isBookmarksVisible: Boolean = false
    protected var mImageGalleryIcon: Bitmap? = null
    protected var mVideoGalleryIcon: Bitmap? = null



    /**
     * Overridden, to populate our variables.
     */
    public override fun setupComponents() {
        super.setupComponents()
        // A failure anywhere in this block is reported, and every listener or delegate after the
        // failing step stays unset.
        try {
            sdkManager = SdkManagerInstance.getInstance()
            mSdkConfig = sdkManager?.configModel
            mContentDelegate = object : IContentDelegate {
                override fun getEdition(editionGuid: String?): PageCollection? {
                    // Always returns the edition currently open, whatever guid is passed.
                    return this@TemplateReaderActivity.getCurrentEdition()
                }

                override fun getPublishedEdition(editionGuid: String?): PublishedEdition? {
                    // Takes the first match from the flattened list, or null when none match.
                    return sdkManager?.publishedEditionsManager?.getPublishedEditions(null, editionGuid)?.flattenedList?.firstOrNull()
                }

                override fun getCurrentSection(): TemplateSection? {
                    try {
                        if (!isBookmarksVisible) {
                            val page = mReaderFragment?.currentPage
                            if (page is TemplatePage) {
                                // The cast throws when the current edition is not a
                                // TemplateEdition. The catch below reports it and null is
                                // returned. The first section whose name matches the page's
                                // section is used.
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

                override fun getTopPadding(templatePage: TemplatePage?): Int? {
                    return this@TemplateReaderActivity.getTopPadding(templatePage)
                }

                override fun getBottomPadding(templatePage: TemplatePage?): Int? {
                    // Mirrors getTopPadding for the footer. The configured height wins unless it
                    // is -1.
                    if ((mFooterNavBar == null || mFooterNavBar!!.lifeCycleState == PSNavigationBarView.NavBar_LifeCycle.VISIBLE)) {
                        val configHeight = this@TemplateReaderActivity.getConfigToolbarHeight(templatePage, false)
                        if (configHeight > -1) {
                            return configHeight
                        }
                    } else {
                        return 0
                    }
                    // Reached only when nothing is configured. Falls back to the measured footer
                    // height, or 0.
                    return mFooterNavBar?.takeIf { it.isVisible }?.height ?: 0
                }

                override fun getImageGalleryIcon(): String? {
                    try {
                        // The Base64 string is cached after the first successful call, so the
                        // bitmap is decoded and JPEG-encoded at most once while the cache holds a
                        // value.
                        if (!TextUtils.isEmpty(mImageGalleryIconBase64)) {
                            return mImageGalleryIconBase64
                        } else if (mImageGalleryIcon == null) {
                            mImageGalleryIcon = BitmapFactory.decodeResource(resources,
                                R.drawable.image_gallery_transparent)
                        }
                        // The bitmap is compressed at quality 100 and Base64-encoded. Any failure
                        // is reported and null is returned.
                        val stream = ByteArrayOutputStream()
                        mImageGalleryIcon?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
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
                        // The same caching as the image gallery icon, applied to the video icon.
                        if (!TextUtils.isEmpty(mVideoGalleryIconBase64)) {
                            return mVideoGalleryIconBase64
                        } else if (mVideoGalleryIcon == null) {
                            mVideoGalleryIcon = BitmapFactory.decodeResource(resources,
                                R.drawable.video_transparent)
                        }
                        val stream = ByteArrayOutputStream()
                        mVideoGalleryIcon?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        val bytes = stream.toByteArray()
                        mVideoGalleryIconBase64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                        return mVideoGalleryIconBase64
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                    }

                    return null
                }

                override fun getHeaderToolbarHeight(templatePage: TemplatePage?): Int {
                    val configHeight = this@TemplateReaderActivity.getConfigToolbarHeight(templatePage, true)
                    val headerHeight = mHeaderNavBar?.takeIf { it.isVisible }?.height ?: 0
                    // When nothing is configured, the -1 from getConfigToolbarHeight loses to the
                    // measured height, so the result is never below 0.
                    return max(configHeight, headerHeight)
                }

                override fun getFooterToolbarHeight(templatePage: TemplatePage?): Int {
                    val configHeight = this@TemplateReaderActivity.getConfigToolbarHeight(templatePage, false)
                    val headerHeight = mFooterNavBar?.takeIf { it.isVisible }?.height ?: 0
                    return max(configHeight, headerHeight)
                }

                override fun getIndexForPageId(pageId: String?): Int {
                    // -1 signals that there are no page groups to search.
                    return if (mReaderFragment?.pageGroups.isNullOrEmpty()) {
                        -1
                    } else {
                        mReaderFragment.pageGroups.getIndexForId(pageId)
                    }
                }

                override fun getSubscriptionUrl(): String? {
                    return mSdkConfig?.subscriptionsConfig?.loginpage?.subscribeurl

                }

                override fun getShortCode(): String? {
                    return mSdkConfig?.app?.shortname
                }

                override fun handleEditionUpdatedAction(action: Action) {
                    showStandaloneFragment(action.params)
                }
            }

            setLoginListener(object : ISecurityCheckListener {
                override fun success() {
                    try {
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
                        // A subscription takes precedence over being logged in, so a subscribed
                        // user shows INACTIVE even when also logged in.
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

                        dismissWorking()
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }
                }

                override fun failed(exception: ContentException?) {
                    // A cancelled registration navigates back instead of reporting an error. The
                    // working indicator is dismissed in both branches.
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
     * Returns -1 when the page has no template name or the config gives no height, so callers can
     * tell "not configured" from a configured 0. A configured 0 stays 0; any other value is scaled
     * by screen density, e.g. 50 at scale 2.0 gives 100. When no SDK instance exists the scale
     * falls back to 1.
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
        // A header bar that exists but is not VISIBLE gives no padding. With no bar, or a visible
        // one, a configured height wins over the measured height.
        if ((mHeaderNavBar == null || mHeaderNavBar!!.lifeCycleState == PSNavigationBarView.NavBar_LifeCycle.VISIBLE)) {
            val configHeight = getConfigToolbarHeight(templatePage, true)
            if (configHeight > -1) {
                return configHeight
            }
        } else {
            return 0
        }
        // No configured height, so use the measured bar height, or 0 when the bar is hidden or
        // absent.
        return mHeaderNavBar?.takeIf{it.isVisible}?.height ?: 0
    }

    override fun getConfigMenu(): IConfigMenu? {
        // Uses the base menu when there is no SDK manager or the transform yields null.
        return sdkManager?.transformSettingsMenu(mSdkConfig?.settings) ?: super.getConfigMenu()
    }


}
