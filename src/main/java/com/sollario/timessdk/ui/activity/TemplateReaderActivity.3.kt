package com.sollario.timessdk.ui.activity

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.utilities.ColourUtils
import java.util.ArrayList
import kotlin.math.roundToInt

open class TemplateReaderActivity : PopupContainerActivity() {
    protected open var mSdkConfig: ConfigModel? = null
    protected open var mReaderContainer: View? = null
    protected open var isBookmarksVisible: Boolean = false
    protected open var sdkManager: SdkManager? = null

    override fun setupMenu() {
        super.setupMenu()
        try {
            // Locked closed means a swipe can never open the drawer, so it only opens when code
            // opens it.
            mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            mMenuDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    try {
                        // Moves the reader content left by the revealed width of the drawer.
                        // slideOffset runs from 0 to 1, so a 300px drawer at 0.5 gives -150.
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
        // Tabs are off and empty items are ignored for every template header.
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
        // Reached only when the lookup above threw.
        return super.getConfigHeaderNavBar()
    }

    override fun getConfigNavBar(isHeader: Boolean): IConfigNavigationBar? {
        // The header choice needs only the template name, while the footer also reads the page's
        // section, so the whole page is passed.
        return if (isHeader) getHeaderForTemplateName((mReaderFragment?.currentPage as? TemplatePage)?.originalTemplateName) else
            getFooterForTemplateName((mReaderFragment?.currentPage as? TemplatePage))
    }

    override fun isNavBarUpdateNeeded(
        navBarConfig: IConfigNavigationBar?,
        actions: ArrayList<Action>?,
        states: ArrayList<PSConfigItemState.ITEM_STATE>?,
        isHeader: Boolean
    ): Boolean {
        val navBarUpdateNeeded =
            super.isNavBarUpdateNeeded(navBarConfig, actions, states, isHeader)
        var updateWhoDisFooter: Boolean
        try {
            if (navBarConfig is ToolbarConfig) {
                //See if height has changed
                updateWhoDisFooter = navBarConfig.height?.let { temp ->
                    val height =
                        ((SdkManagerInstance.getInstance()?.screenDensityScale ?: 1F) * temp).roundToInt()
                    return@let if (isHeader) (mHeaderNavBar.height != height) else (mFooterNavBar.height != height)
                } ?: false

                //Are there any back items within the new config we care about
                val shouldShowBackItem =
                    if (resources.getBoolean(R.bool.showBackButtonFromSectionsOnly)) {
                        //Does the page have a previous page to return to
                        val reader = mReaderFragment as? TemplateReader
                        if (reader != null) {
                            val previousPage = reader.mPreviousPage
                            // Each group is evaluated into its own val so all three calls always
                            // run. Folding them into one || chain would skip the middle and right
                            // groups once an earlier one returns true.
                            val backAction1 =
                                updateBackItemStates(navBarConfig.leftItems, previousPage)
                            val backAction2 =
                                updateBackItemStates(navBarConfig.middleItems, previousPage)
                            val backAction3 =
                                updateBackItemStates(navBarConfig.rightItems, previousPage)
                            backAction1 || backAction2 || backAction3
                        } else false
                    } else false
                // A change in back-item visibility forces an update and records the new state for
                // the next comparison.
                if (isHeader) {
                    if (mBackBtnInHeaderToolbar != shouldShowBackItem) {
                        updateWhoDisFooter = true
                        mBackBtnInHeaderToolbar = shouldShowBackItem
                    }
                } else
                    if (mBackBtnInFooterToolbar != shouldShowBackItem) {
                        updateWhoDisFooter = true
                        mBackBtnInFooterToolbar = shouldShowBackItem
                    }
            } else updateWhoDisFooter = false
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
            // On failure only the base class decides whether an update is needed.
            updateWhoDisFooter = false
        }
        return navBarUpdateNeeded || updateWhoDisFooter
    }

    protected open fun getHeaderForTemplateName(templateName: String?): ToolbarConfig? {
        // While bookmarks are visible, the bookmark toolbar is used whatever the page template is.
        return if (!isBookmarksVisible) {
            // An unknown or null template name gives no header config, unlike the footer, which
            // falls back to the page config.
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
        // Reached only when the lookup above threw.
        return super.getConfigFooterNavBar()
    }

    override fun setupHeader(shouldUpdate: Boolean) {
        super.setupHeader(shouldUpdate)
        try {
            if (mHeaderNavBar is TemplateNavigationBar) {
                (mHeaderNavBar as TemplateNavigationBar).delegate = mContentDelegate
            }
            (mSdkConfig?.header?.padding)?.let { padding ->
                mHeaderNavBar?.itemsContainer?.let {
                    // Sides the config leaves null keep the container's current padding.
                    it.setPadding(
                        padding.left ?: it.paddingLeft,
                        padding.top ?: it.paddingTop,
                        padding.right ?: it.paddingRight,
                        padding.bottom ?: it.paddingBottom
                    )
                }
            }

            (mSdkConfig?.header?.keylineBottom)?.let {
                mHeaderNavBar?.keyline?.setBackgroundColor(
                    ColourUtils.convertRgbToColour(
                        it.backgroundColor
                    )
                )
                val params = mHeaderNavBar?.keyline?.layoutParams
                it.height?.let {
                    val scale = SdkManagerInstance.getInstance()?.screenDensityScale ?: 1F
                    params?.height = (scale * it).roundToInt()
                    // This return leaves setupHeader entirely, not just the lambda, so any step
                    // added after this block is skipped whenever the keyline is already visible.
                    if (mHeaderNavBar?.keyline?.visibility == View.VISIBLE) return
                    // The keyline is made visible on a later pass of the UI thread, and only when
                    // the config gives it a height.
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
                    // Sides the config leaves null keep the container's current padding.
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

}
