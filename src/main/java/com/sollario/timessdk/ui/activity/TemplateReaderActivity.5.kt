package com.sollario.timessdk.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.WebViewFragment
import com.sollario.reader_sdk.fragment.simple.PdfFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentAccessExpired

open class TemplateReaderActivity : PopupContainerActivity() {

    protected var mBookmarkReader: BookmarkReader? = null
    protected var isBookmarksVisible = false

    protected var mAccessExpiredFragment: FragmentAccessExpired? = null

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
            // The match ignores case. A null itemName matches nothing, so it is never treated as
            // login-level.
            val isLoginLevel = accessArray.any { it.contentEquals(itemName, true) }

            // Access checks
            val isLoggedIn = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isLoggedIn() == true
            val hasSubscription = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasSubscription() == true
            val isRegistered = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isRegistered() == true

            // The exact, case-sensitive "Times+" check runs before the login check. An
            // unregistered user gets the registration prompt even if the item is also on the login
            // list. A registered user falls through to the login check.
            if (itemName == "Times+" && !isRegistered) {
                // Show register
                val action =
                    Action(ActionName.REGISTER_ACCOUNT, javaClass.simpleName)
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
            } else if (isLoginLevel && !isLoggedIn && !hasSubscription) {
                // Show warning
                val title: String = getString(R.string.error_actionRequires_titleLogin)
                // The {ITEM} placeholder is filled with the item name, or "this option" when the
                // name is null.
                val description: String = getString(R.string.error_actionRequires_login)
                        .replace("{ITEM}", itemName ?: "this option")
                showErrorMessage(title, description)
            } else {
                // Can show
                val bundle = Bundle()
                bundle.putString("url", uri)
                bundle.putBoolean("add_back_btn", true)
                bundle.putBoolean("arg_doubletap", false)
                // Unlike the PDF path, the web view is opened with cookies enabled.
                bundle.putBoolean("arg_enableCookies", true)

                val fragClass =
                    WebViewFragment::class.qualifiedName
                // qualifiedName is null only for local or anonymous classes. For this named class
                // the check only satisfies the nullable type.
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
            // Any failure, including from the access checks or the fragment load, is reported here
            // rather than thrown to the caller.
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
            val isLoginLevel = accessArray.any { it.contentEquals(itemName, true) }

            // Access checks
            val isLoggedIn = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isLoggedIn() == true
            val hasSubscription = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasSubscription() == true

            // Registration state is queried but not needed here
            SdkManagerInstance.getInstance()?.readerManager?.securityManager?.isRegistered()

            // PDFs only apply the login-level gate. There is no registration prompt for "Times+"
            // on this path.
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
            // TextUtils.isEmpty covers both null and "". In either case no intent is sent.
            if (!TextUtils.isEmpty(uri)) {
                val intent = Intent(Intent.ACTION_VIEW)
                if (mime != null) {
                    // Both values are set in one call because setting data and type separately
                    // clears the one set first.
                    intent.setDataAndType(Uri.parse(uri), mime)
                } else {
                    intent.data = Uri.parse(uri)
                }

                // Start activity
                startActivity(intent)
            }
        } catch (e: Throwable) {
            // This also catches ActivityNotFoundException when no app can handle the URI or MIME
            // type.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun getCurrentPage(): BaseReaderPage? {
        // While bookmarks are shown, their page takes priority. If the bookmark reader is null or
        // has no page, the normal reader's page is used.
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
            val paymentArgs = HashMap<String, String>()

            // Set edition guid
            paymentArgs["EDITION_GUID"] = mCurrentEdition.editionGuid

            // Set publication guid
            val paymentVal: String? = mCurrentEdition.publicationId
            // The publication guid is optional and is left out when absent.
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
            val action = Action()
            action.setName(ActionName.OPEN_CUSTOM_VIEW)

            // Add the default params
            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addDefaultParams(action)

            action.addParam(ActionParam.CUSTOM_VIEW, "oldContent")
            // Null page or edition ids are passed through unchanged.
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
            // This does nothing unless published editions are in use.
            if (SdkManagerInstance.getInstance()?.isUsingPublishedEditions() == true) {
                // Get edition
                val edition =
                    SdkManagerInstance.getInstance()?.publishedEditionsManager?.getPublishedEditions(
                        editionGuid = mReaderFragment.pageCollection?.editionGuid
                    )
                val ti =
                    edition?.flattenedList
                // Only the first flattened entry is loaded. A null edition passes null to
                // loadEdition. An empty list makes get(0) throw, which is reported below.
                this.loadEdition(ti?.get(0), null)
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
            // The bookmarkReader getter builds a new BookmarkReader on every access. Each call
            // replaces the previous reference.
            mBookmarkReader = bookmarkReader
            mBookmarkReader?.let { br ->
                br.setMDelegate(mContentDelegate)

                // Add arguments if any
                val args = Bundle()
                // The page id is only passed when it is non-empty. Otherwise the reader gets an
                // empty bundle.
                if (!TextUtils.isEmpty(currentId)) {
                    args.putString("currentpageid", currentId);
                }
                br.setArguments(args);

                // Adding to the back stack lets Back remove the bookmark view. The commit runs
                // asynchronously.
                supportFragmentManager.beginTransaction()
                    .replace(bookmarksTarget, br)
                    .addToBackStack("BookmarkReader")
                    .commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    protected open val bookmarksTarget: Int
        get() = R.id.reader_fragment_inlayTarget

    protected open val bookmarkReader: BookmarkReader
        get() = BookmarkReader()

    /**
     * Shows the access expired message
     */
    protected open fun showAccessExpired(title: String? = null, description: String? = null) {
        try {
            // Prepare message
            val args = HashMap<ActionParam, Any>()
            args[ActionParam.CUSTOM_VIEW] = "accessExpired"
            title?.let { (args as HashMap<ActionParam, Any>)[ActionParam.VALUE] = it }
            // The description travels under the POPUPS key and the title under VALUE. This mapping
            // must match whatever view "accessExpired" resolves to.
            description?.let { (args as HashMap<ActionParam, Any>)[ActionParam.POPUPS] = it }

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
            // Without a description, the localised "please wait" text is shown.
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
            args[ActionParam.VALUE] = title ?: getString(R.string.working_pleaseWait)
            args[ActionParam.EXCEPTION] = description ?: getString(R.string.working_pleaseWait)

            // Show message
            showStandaloneFragment(args)

            // Log
            if (FirebaseApp.getApps(applicationContext).isNotEmpty()) {
                // Only the description is logged, not the title.
                FirebaseCrashlytics.getInstance().log(javaClass.simpleName + ".showErrorMessage: " + description)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

}
