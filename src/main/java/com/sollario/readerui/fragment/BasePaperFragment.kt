/*
 * Hosts a newsstand child fragment and drives a NewsstandManager that downloads publication groups
 * and passes them to that child. After the view is created, the manager is built from the host
 * application and configured from the subclass hooks. It is then given a content listener and made
 * ready. Once ready, the child fragment is found or created, its refresh spinner is started, a
 * remembered date-picker value is applied and the download is requested. Content that arrives
 * while the fragment is not usable and resumed is parked in mContentNeedsLoading and posted to the
 * root view on the next post-resume.
 */
package com.sollario.readerui.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup

import java.util.HashMap

abstract class BasePaperFragment @JvmOverloads constructor(protected open var mReadyListener: (() -> Unit)? = null) :
        BaseFragment() {
    /**
     * Copied only onto a newly created child fragment; a child found by tag keeps its own setting.
     */
    var archiveDateAsEditionName = false
    protected open var mNewsstand: UIBaseFragment<ReaderEdition, PublicationGroup>? = null
    /**
     * Holds at most one pending update. A later listener call replaces an earlier one, so only the
     * latest content is applied after resume.
     */
    protected open var mContentNeedsLoading: Runnable? = null
    abstract fun createPublicationFragment(): UIBaseFragment<ReaderEdition, PublicationGroup>
    abstract fun getSinglePublicationId(): String?
    abstract fun getPublicationGroupId(): String?
    open fun isSaveEditionLastViewedPage(): Boolean = true
    open fun getDatePickerStartTimestamp(): Long? = null
    open fun getEditionDateFormat(): String? = null
    open fun shouldShowDatePicker(): Boolean = false

    /**
     * Read from "args_use_grid" in setupArguments and forwarded under the same key to a newly
     * created child.
     */
    var shouldUseGrid = false

    open var mApiKey: String? = null

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        // When the key is missing, the current value is kept, which is false unless set elsewhere.
        if (args != null && args.containsKey("args_use_grid")) {
            shouldUseGrid = args.getBoolean("args_use_grid")
        }
    }

    protected open var mNewsstandManager: NewsstandManager? = null

    override fun doPostOnCreateView(isInitialized: Boolean) {
        super.doPostOnCreateView(isInitialized)
        try {
            // The context is set before ReaderPreferences.getInternalPrefs is read further down.
            activity?.application?.let { ReaderPreferences.setContext(it) }

            // The result is null when there is no activity or application. Every following ?. call
            // is then skipped, and initNewsstandManager does nothing.
            mNewsstandManager = getNewsstandManager()
            mNewsstandManager?.mPublicationGroupId = getPublicationGroupId()
            mNewsstandManager?.mSinglePublicationId = getSinglePublicationId()
            mNewsstandManager?.mApiKey = mApiKey
            mNewsstandManager?.showDatePicker = shouldShowDatePicker()
            mNewsstandManager?.datePickerStartTimestamp = getDatePickerStartTimestamp()
            mNewsstandManager?.mEditionDateFormat = getEditionDateFormat()
            mNewsstandManager?.saveEditionLastViewedPage = isSaveEditionLastViewedPage()
            mNewsstandManager?.setPublicationGroupsListener { newsstandContent, newsstandEditions
                ->
                try {
                    // Applying content while not resumed is deferred rather than done immediately;
                    // doOnPostResume runs the stored Runnable.
                    if (usableAndResumed()) {
                        updateContents(newsstandContent, newsstandEditions)
                    } else {
                        mContentNeedsLoading = Runnable {
                            try {
                                updateContents(newsstandContent, newsstandEditions)
                            } catch (e: Throwable) {
                                NewsstandManager.reportError(
                                        ContentException(
                                                ContentException.Reason.EXCEPTION,
                                                javaClass.simpleName,
                                                e
                                        )
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    NewsstandManager.reportError(
                            ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    TodaysPaperFragment.TAG
                            ).apply { setInternalException(e) }
                    )
                }
            }

            val prefs = ReaderPreferences.getInternalPrefs()
            // A missing preferences object or missing "firstInit" key both give false.
            initNewsstandManager(prefs?.getBoolean("firstInit", false) ?: false)
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            javaClass.simpleName,
                            e
                    )
            )
        }
    }

    override fun doOnPostResume(isInitialized: Boolean) {
        super.doOnPostResume(isInitialized)
        try {
            // Posting queues the update on the root view's message queue instead of running it
            // inside the resume callback. The field is cleared even when mRootView is null, which
            // discards the pending update.
            mContentNeedsLoading?.let { mRootView?.post(it) }
            mContentNeedsLoading = null
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            javaClass.simpleName,
                            e
                    )
            )
        }
    }

    protected open fun initNewsstandManager(isInitialized: Boolean) {
        // Everything in the callback runs only once makeReady invokes it.
        mNewsstandManager?.makeReady(isInitialized) {
            try {
                // The child fragment is prepared before the download starts.
                newsstandManagerReady()
                val pickerValue = ReaderManagerInstance.getInstance().preferenceManager.getDatePickerValue(getSinglePublicationId())
                // A stored picker date is only honoured for six hours, after that it is cleared
                val dateTimestamp: Long? = if (pickerValue != null) {
                        // The window is 6*60*60*1000 = 21,600,000 ms after the value's own
                        // timestamp. A value saved 5 hours ago is used; one saved 7 hours ago is
                        // erased and null is used instead.
                        if (pickerValue.timestamp + (6 * 60 * 60 * 1000) > System.currentTimeMillis()) {
                            pickerValue.dateTimestamp
                        } else {
                            ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(getSinglePublicationId(), null)
                            null
                        }
                } else {
                    null
                }
                // A null timestamp is passed when there is no stored value or it has expired.
                mNewsstandManager?.downloadPubGroups(dateTimestamp)
                mReadyListener?.invoke()
            } catch (e: Throwable) {
                NewsstandManager.reportError(
                        ContentException(
                                ContentException.Reason.EXCEPTION,
                                NewsstandFragment.TAG
                        ).apply { setInternalException(e) }
                )
            }
        }

    }

    /**
     * Reuses a child already registered under the tag, so a recreated host does not build a second
     * one. Only a newly created child receives arguments and the archive-date flag.
     */
    protected open fun newsstandManagerReady() {
        try {
            mNewsstand = getExistingPublicationFragment()

            if (mNewsstand == null) {
                mNewsstand = createPublicationFragment()
                mNewsstand?.archiveDateAsEditionName = archiveDateAsEditionName
                val fragmentArgs = Bundle()
                fragmentArgs.putBoolean("args_use_grid", shouldUseGrid)
                (mNewsstand as? Fragment)?.arguments = fragmentArgs
            }

            // Posted so the spinner is switched on from the swipe layout's queue. Nothing happens
            // when the child or its layout is null.
            mNewsstand?.mSwipeRefreshLayout?.post {
                try {
                    mNewsstand?.mSwipeRefreshLayout?.isRefreshing = true
                } catch (e: Throwable) {
                    NewsstandManager.reportError(
                            ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    TodaysPaperFragment.TAG
                            ).apply { setInternalException(e) }
                    )
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            TodaysPaperFragment.TAG
                    ).apply { setInternalException(e) }
            )
        }
    }

    protected open fun getExistingPublicationFragment(): UIBaseFragment<ReaderEdition, PublicationGroup>? {
        try {
            // Gives null when no fragment has the tag or it is of another type; the generic
            // parameters are not checked at runtime.
            return childFragmentManager.findFragmentByTag("NewsstandFragmentTag") as? UIBaseFragment<ReaderEdition, PublicationGroup>
        } catch (e: Throwable) {
            NewsstandManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            TodaysPaperFragment.TAG
                    ).apply { setInternalException(e) }
            )
        }

        return null
    }


    /**
     * Builds a new manager on each call, using the application rather than the activity as its
     * context.
     */
    protected open fun getNewsstandManager(): NewsstandManager? {
        activity?.let { ctx ->
            ctx.application?.let { ctxApp ->
                return NewsstandManager(ctxApp)
            }
        }

        return null
    }

    /**
     * The editions map is ignored here, and only the publication group reaches the child.
     */
    protected open fun updateContents(newsstandContent: PublicationGroup?, @Suppress("UNUSED_PARAMETER") newsstandEditions: HashMap<String, ReaderEdition>?) {
        mNewsstand?.loadPublicationGroups(newsstandContent)
    }

    override fun onDestroy() {
        // The manager is shut down before the base class finishes destruction.
        mNewsstandManager?.onDestroy()
        super.onDestroy()
    }
}
