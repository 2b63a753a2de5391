/*
 * Shows one feed publication's published editions as an archive list and opens a tapped edition in
 * the published edition reader. The list lives in mEditions. downloadEditions fetches it through
 * the SDK's published editions manager and posts the answer back onto the root view. showEditions
 * then stores it and hands it to the adapter through loadArchive. A tap reaches handleLoadEdition
 * through the adapter's click listener and must pass the open and access checks there; openEdition
 * then asks the reader manager to start the reader by edition guid.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.view.View
import android.widget.TextView
import com.sollario.psreadersdkcontainer.adapter.FeedEditionArchiveAdapter
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.fragment.AbstractSimplifiedPublicationFragment
import com.sollario.readerui.fragment.NewsstandFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.NetworkUtils

/**
 * The archive of one feed (published) publication: its published editions, newest first. A tap
 * opens the edition in the published edition reader once the reader's access check passes.
 */
open class FeedEditionPublication : AbstractSimplifiedPublicationFragment<IBrowsable>() {

    /**
     * Starts empty, so the first loadArchive, run before any download answers, shows an empty
     * list; a failed download keeps whatever list was here before.
     */
    protected open var mEditions: List<IBrowsable> = ArrayList()

    override fun doPostOnCreateView(isInitialized: Boolean) {
        super.doPostOnCreateView(isInitialized)
        // The archive is bound first with the current list, then the download refreshes it when it
        // answers.
        loadArchive()
        downloadEditions()
    }

    /**
     * Fetches the publication's published editions list (from the cache when offline).
     */
    protected open fun downloadEditions() {
        try {
            // Without a publication model nothing is fetched and the refresh indicator is left
            // untouched.
            val model = mPublicationModel ?: return
            mSwipeRefreshLayout?.isRefreshing = true
            val options = ContentOptions()
            options.count = model.maximumEditionCount
            // The listing URL is built only for a non-empty domain, by putting it in place of the
            // {{{domain}}} placeholder in the SDK's URL string; a null or empty domain, or no
            // context, passes a null URL.
            val url = model.publishedJsonDomain?.takeIf { it.isNotEmpty() }?.let { domain ->
                context?.getString(com.sollario.timessdk.R.string.urls_sdk_listPublishedEditionsForDomain)?.replace("{{{domain}}}", domain)
            }
            // The account guid comes from the SDK config's app when present, otherwise from the
            // SDK's string resource.
            val accountGuid = SdkManagerInstance.getInstance()?.configModel?.app?.accountGuid
                ?: context?.getString(com.sollario.timessdk.R.string.accountGuid)
            SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadPublishedEditions(url, accountGuid, model.pubGuid, options,
                object : PublishedEditionsListener {
                    override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                        // Posting onto the root view runs the list update on the main thread; a
                        // null model gives an empty list, and with no root view the result is
                        // dropped.
                        mRootView?.post { showEditions(publishedEditionsModel?.flattenedList ?: emptyList()) }
                    }

                    override fun failed(ex: ContentException?) {
                        // On failure the current list is shown again, so the screen keeps the
                        // editions it had.
                        mRootView?.post { showEditions(mEditions) }
                    }
                })
        } catch (e: Throwable) {
            // A throw while setting up the request is reported as an EXCEPTION content error and
            // does not reach the caller.
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG, e))
        }
    }

    protected open fun showEditions(editions: List<IBrowsable>) {
        mEditions = editions
        downloadsComplete()
        loadArchive()
    }

    override fun loadArchive() {
        super.loadArchive()
        // Gives the adapter the current list each time; the adapter is attached to the container
        // only the first time, when the container has none.
        mArchiveAdapter?.items = mEditions
        if (mArchiveContainer?.adapter == null) mArchiveContainer?.adapter = mArchiveAdapter
    }

    override fun loadPublicationGroups(publications: PublicationGroup?) {
        // The group passed in is not used; the editions list is fetched again instead.
        downloadEditions()
    }

    override fun handleSwipeRefresh() {
        downloadEditions()
    }

    override fun updateDownloads(pageCollection: IBrowsable?) {
        // Redraws every row rather than only the collection passed in.
        mArchiveAdapter?.notifyDataSetChanged()
    }

    override fun createAdapter(): BasicContentAdapter<IBrowsable> {
        val adapter = FeedEditionArchiveAdapter(
            getArchiveItemLayout(),
            getArchiveLoadingItemLayout(),
            getArchiveItemZeroLayout(),
            getArchiveLoadingItemZeroLayout(),
            R.layout.ps_item_noitems,
            R.layout.ps_item_nointernet,
            View.OnClickListener { v ->
                val position = v.getTag(R.id.tag_metaPosition) as? Int ?: return@OnClickListener
                // The row position comes from the view's tag_metaPosition tag, and a missing or
                // non-Int tag ignores the tap. getOrNull turns an out-of-range position into null,
                // which handleLoadEdition answers with the content-unavailable view.
                handleLoadEdition(mArchiveAdapter?.items?.getOrNull(position))
            },
            View.OnClickListener { showDownloadBlocked() },
            mPublicationModel
        )
        adapter.archiveDateAsEditionName = archiveDateAsEditionName
        return adapter
    }

    /**
     * Opens the edition after the reader's access check; a refused check goes to the security
     * manager, which opens it only if the reader then gets access.
     */
    override fun handleLoadEdition(edition: IBrowsable?) {
        try {
            // Anything but a PublishedEdition, null included, shows the content-unavailable view.
            val published = edition as? PublishedEdition ?: return showContentUnavailable()
            val activity = activity ?: return
            // The download-blocked view shows only when canOpenEdition does not return true and
            // the downloaded lookup for the edition's published guid yields null, which also
            // happens when the manager is missing.
            if (SdkManagerInstance.getInstance()?.canOpenEdition(activity) != true &&
                SdkManagerInstance.getInstance()?.publishedEditionsManager?.isEditionDownloaded(published.publishedGUID) == null) {
                return showDownloadBlocked()
            }
            val securityManager = ReaderManagerInstance.getInstance()?.securityManager
            // With no security manager the edition opens straight away; otherwise hasAccess is
            // asked for the "Reader" check on the edition and publication guids.
            if (securityManager == null || securityManager.hasAccess("Reader", true, published.editionGUID, published.publicationGUID)) {
                openEdition(published)
            } else {
                // A refused check goes to the security manager as INVALID_ACCESS, and the edition
                // opens only if that manager later calls success.
                securityManager.notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, object : ISecurityCheckListener {
                    override fun success() {
                        openEdition(published)
                    }

                    override fun failed(exception: ContentException?) {
                    }
                })
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG, e))
        }
    }

    protected open fun openEdition(edition: PublishedEdition) {
        val activity = activity ?: return
        val options = ContentOptions()
        options.pageType = "template"
        // The reader activity and fragment classes come from the two overridable getters below, so
        // a subclass can swap either one.
        options.activityClass = getPublishedEditionActivity()
        options.fragmentClass = getPublishedEditionReaderClass()
        // Loads by edition guid, so ReaderManager starts the reader with no publication guid and
        // no edition object through the courier; load failures are reported.
        ReaderManagerInstance.getInstance()?.loadReader(activity, edition.editionGUID, options, object : ReaderLoadListener {
            override fun loaded() {}
            override fun failed(contentException: ContentException?) {
                NewsstandManager.reportError(contentException)
            }
        })
    }

    open fun getPublishedEditionActivity(): Class<out PublishedEditionReaderActivity?>? = PublishedEditionReaderActivity::class.java

    open fun getPublishedEditionReaderClass(): Class<out PublishedTemplateReader?>? = PublishedTemplateReader::class.java

    override fun showDatePicker(btnDateStart: TextView?, btnDateEnd: TextView?) {}

    override fun handleDatePicked(dateButton: TextView?, timestamp: Long?) {}
}
