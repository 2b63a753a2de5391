package com.sollario.timessdk.ui.activity

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.text_to_speech.TTSData
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentOldArticle
import com.sollario.timessdk.util.IContentDelegate
import kotlin.math.roundToInt

open class TemplateReaderActivity : PopupContainerActivity() {


    protected var isArticleMediaVisible: Boolean = false
    protected var isBookmarksVisible: Boolean = false
    protected var mBookmarkReader: BookmarkReader? = null
    protected var mContentDelegate: IContentDelegate? = null
    protected var mOldArticleContent: FragmentOldArticle? = null
    protected open var mReaderTouchBlocker: View? = null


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

            // Removing the fragment and popping its entry first means each toggle swaps the top
            // back-stack entry rather than adding one more, so a single back press leaves the
            // custom view.
            if (currentFrag != null) {
                transaction.remove(currentFrag).commit()
                fmgr.popBackStackImmediate()
            }

            // Fade is set for both the forward and the pop direction, and the back-stack entry
            // lets a back press undo this replace.
            fmgr.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(targetId, pageBrowser)
                    .addToBackStack(null).commit()


            // commit() is asynchronous, so listeners may hear of the new page browser before its
            // fragment is attached.
            val action = Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, PopupContainerActivity.TAG)
            action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE)
            action.addParam(Action.ActionParam.FLAG, true)
            action.addParam(Action.ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
            action.addParam(Action.ActionParam.CUSTOM_VIEW, customViewName)
            ReaderManagerInstance.getInstance()?.actionManager?.notify(action)
        } catch (e: Throwable) {
            // Failures are reported, not rethrown. If the transaction throws, no visibility action
            // is sent.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

    }

    //region Nav Bars

    /**
     * Overriding this to hold the config and apply its height to the navbar before setup
     */
    override fun setupHeaderNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        if (config is ToolbarConfig) {
            mPreviousHeaderConfig = config
            if (config.height != null) {
                val height = config.height ?: 0
                // Config height is scaled by screen density, for example 56 × 2.625 = 147 px. If
                // the SDK instance is absent, the scale falls back to 1.
                val deviceSpecificHeight = (height * (SdkManagerInstance.getInstance()?.screenDensityScale ?: 1f)).roundToInt()
                // A height of zero or less keeps the current bar height. The config is still
                // stored above.
                if (height > 0 && mHeaderNavBar.height != deviceSpecificHeight) {
                    mHeaderNavBar?.updateHeight(deviceSpecificHeight)
                }
            }
        }

        // The base setup always runs, including for configs that are not ToolbarConfig.
        super.setupHeaderNavBar(config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems)
    }

    /**
     * Overriding this to hold the config and apply its height to the navbar before setup
     */
    override fun setupFooterNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        if (config is ToolbarConfig) {
            mPreviousFooterConfig = config
            if (config.height != null) {
                val height = config.height ?: 0
                // Same density scaling as the header, for example 48 × 2 = 96 px.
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
            // Runs only on an update while the bars are hidden. This code only ever sets the flag
            // to true.
            if (updated && !mNavBarsAreVisible) {

                var showToolbar = false

                val headerConfig = getConfigNavBar(true)

                if (headerConfig != null && headerConfig.items != null) {
                    val leftItems = headerConfig.items!!.left
                    val middleItems = headerConfig.items!!.middle
                    val rightItems = headerConfig.items!!.right

                    // A bar counts as having content when any of its three lists is non-null and
                    // non-empty. Null lists count as empty.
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

        // Reached even when the checks above throw, so the base handling always runs.
        super.onNavBarLoaded(updated)
    }

    /**
     * Hides the nav bar
     *
     */
    protected open fun loadToolbars() {
        try {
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
            if (!mDisableTouchToDismissBlock) {
                var canGoBack = false
                try {
                    //If privacy manager visible, dismiss it and return
                    if (SdkManagerInstance.getInstance()?.consentManager?.isPrivacyManagerVisible == true) {
                        SdkManagerInstance.getInstance()?.consentManager?.dismiss()
                        // Returning here skips super.onBackPressed, so this press only closes the
                        // privacy manager.
                        return
                    } else if (isBookmarksVisible) {
                        // Inside bookmarks, the first press only clears the media flag. While the
                        // bookmark page browser is showing, nothing changes here. Only after that
                        // are bookmarks left.
                        if (isArticleMediaVisible) {
                            isArticleMediaVisible = false
                        } else if (mBookmarkReader?.isPageBrowserVisible == true) {

                        } else {
                            isBookmarksVisible = false
                            canGoBack = true
                        }

                    } else if (!reader.isPageBrowserVisible) {
                        canGoBack = true
                    }
                } catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                    // On error the controls are not refreshed, but the base back handling below
                    // still runs.
                    canGoBack = false
                }


                // Runs on every path in this branch except the privacy-manager return.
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
                // The blocker is hidden only when exactly one back-stack entry remains and the
                // reader has no history of its own.
                val shouldHideTouchBlock = fragmentStackCount == 1 && !hasReaderHistory

                //Clear the touch blocker
                if (shouldHideTouchBlock) {
                    toggleTouchBlocker(View.GONE)
                }

            } else if (mOldArticleContent != null) {
                //Remove the old article content and refresh its edition
                val oldContent = mOldArticleContent

                // The property is copied to a local so the null check covers the remove and the
                // refresh.
                if (oldContent != null) {
                    supportFragmentManager.beginTransaction().remove(oldContent).commit()
                    forceUpdateEdition(oldContent.getEditionGuid())
                }

                mOldArticleContent = null

            } else {
                // Reached only when the touch block is disabled and no old article is shown.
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
            // The check uses the visibility at call time, but the change is applied later on the
            // view's queue. If there is no blocker view, nothing happens.
            if (mReaderTouchBlocker?.visibility != viewState) {
                mReaderTouchBlocker?.post(Runnable {
                    mReaderTouchBlocker?.visibility = viewState
                })
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }
    //endregion 

    //region Text To Speech

    override fun getTTsData(): TTSData? {
        return try {
            Log.d("TTS_Flow", "LiveContainer getTTsData called")

            // Get the current page and check if it's a TemplatePage
            val templatePage = mReaderFragment?.getCurrentPage() as? TemplatePage

            if (templatePage != null) {
                Log.d("TTS_Flow", "Found TemplatePage: ${templatePage.id}")
                extractTTSDataFromTemplatePage(templatePage)
            } else {
                Log.d("TTS_Flow", "Current page is not a TemplatePage, delegating to super")
                // Non-template pages use the base lookup. Its exceptions are also caught below and
                // turned into null.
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
            // A page without an id yields null and is never cached.
            val pageId = templatePage.id ?: return null
            
            // Check cache first
            ttsDataMap.get(pageId)?.let { existingData ->
                Log.d("TTS_Flow", "Returning cached TTSData for: $pageId")
                return existingData
            }
            
            // Extract HTML content from template page articles
            val htmlContent = getTemplatePageHTMLContent(templatePage)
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
            // The lead asset of the page article is used first, then the page thumbnail.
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
            val fullArticles = templatePage.getFullArticles()
            if (fullArticles.isNullOrEmpty()) {
                Log.d("TTS_Flow", "No fullArticles found for template page: ${templatePage.id}")
                return null
            }
            
            // Join the descriptions of all articles
            val htmlContent = StringBuilder()
            // Null articles and null or empty descriptions are skipped. Each kept description is
            // followed by a newline, and the trim below removes the last one. For example,
            // "<p>A</p>", "" and "<p>B</p>" give "<p>A</p>\n<p>B</p>".
            fullArticles.forEach { article ->
                // Append the description of each article when not empty
                article?.description?.let { description ->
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
            
            // The count includes articles whose descriptions were skipped.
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
            // A parse failure becomes null, which the caller treats the same as having no
            // paragraphs.
            TTSDataParser.parseBodyContentAsText(htmlContent)
        } catch (e: Exception) {
            Log.e("TTS_Flow", "Failed to parse HTML content to paragraphs", e)
            null
        }
    }

    //endregion

    override fun savePSConfig(): Boolean {
        // Always false, whatever the config state.
        return false
    }
}
