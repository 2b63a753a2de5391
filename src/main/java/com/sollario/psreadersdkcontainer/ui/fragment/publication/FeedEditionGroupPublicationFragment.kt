/*
 * Shows a grid of published editions and opens a tapped edition in a FragmentHolderActivity.
 * setPublishedEditions wraps a list into a FeedPublicationGroup, using the first entry as the main
 * publication. getItems merges that group into one de-duplicated list, and loadArchive hands the
 * list to the adapter. hideNoItems and showNoItems switch the ViewFlipper between child 0 and
 * child 1 to show content or an empty state. Pull-to-refresh is disabled, so a refresh comes from
 * tapping the empty-state image, which calls the swipeRefreshCalled callback.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.GridLayoutManager

import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.adapter.FeedEditionGroupArchiveAdapter
import com.sollario.psreadersdkcontainer.model.FeedPublicationGroup
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.fragment.AbstractSimplifiedPublicationFragment
import com.sollario.readerui.fragment.NewsstandFragment
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.utilities.NetworkUtils

open class FeedEditionGroupPublicationFragment : AbstractSimplifiedPublicationFragment<PublishedEdition>() {
    companion object {
        const val TAG = "FeedEditionGroupFrag"
    }

    /**
     * Passed to the adapter on every loadArchive call before the items are set; null is passed
     * through as is.
     */
    internal var thumbnailMode: ThumbnailMode? = null
    /**
     * The only source getItems reads; setPublishedEditions replaces it with a new group each time.
     */
    internal var feedPublicationGroup: FeedPublicationGroup? = null
    /**
     * getItems returns this only when building the merged list throws.
     */
    internal var publishedEditions: List<PublishedEdition>? = null

    /**
     * Invoked by handleSwipeRefresh; when null, a refresh request does nothing.
     */
    var swipeRefreshCalled: (() -> Unit)? = null

    protected open var mNoContentContainer: ViewGroup? = null
    protected open var mContentFlipper: ViewFlipper? = null

    override fun getLayout(): Int {
        return R.layout.ps_fragment_grouppublication
    }

    /**
     * Leaves the refresh indicator showing at the end of setup; any error here is printed rather
     * than reported.
     */
    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)

        try {
            mNoContentContainer = rootView?.findViewById(R.id.ps_newsstand_nocontent)
            mContentFlipper = rootView?.findViewById(R.id.ps_newsstand_contentFlipper)

            mArchiveContainer?.context?.resources?.let {
                // Uses padding_large for both offsets and is only added when the container's
                // resources can be reached.
                mArchiveContainer?.addItemDecoration(ItemOffsetDecoration(it.getDimensionPixelSize(R.dimen.padding_large), it.getDimensionPixelSize(R.dimen.padding_large), true))
            }
            mSwipeRefreshLayout?.isRefreshing = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Pulling is turned off after the base setup, so refreshes can only come through
     * handleSwipeRefresh.
     */
    override fun setupSwipeRefresh(rootView: View?) {
        super.setupSwipeRefresh(rootView)
        mSwipeRefreshLayout?.isEnabled = false
    }

    override fun loadArchive() {
        super.loadArchive()
        try {
            val allItems = getItems()

            // A null or empty merged list goes to showNoItems; otherwise the thumbnail mode, the
            // visible child and the items are updated in that order.
            if (!allItems.isNullOrEmpty()) {
                mArchiveAdapter?.setThumbnailMode(thumbnailMode)
                hideNoItems()
                mArchiveAdapter?.setItems(allItems)

                if (mArchiveContainer != null) {
                    // The adapter is attached in a posted runnable that runs after this method
                    // returns, so its errors are caught and reported inside the runnable.
                    mArchiveContainer?.post {
                        try {
                            mArchiveContainer?.adapter = mArchiveAdapter
                        } catch (e: Throwable) {
                            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
                        }
                    }
                }
            } else
                showNoItems()

        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    /**
     * The publications argument is ignored; the archive is always rebuilt from
     * feedPublicationGroup.
     */
    override fun loadPublicationGroups(publications: PublicationGroup?) {
        try {
            // The archive is shown regardless of the group data received
            val allArchiveItems = getItems()

            // The indicator is turned on only when there is nothing to show and the device is
            // online; offline, loadArchive then shows the no-internet layout.
            if (allArchiveItems.isNullOrEmpty() && NetworkUtils.isConnected(context))
                mSwipeRefreshLayout?.isRefreshing = true

        } catch (e: Throwable) {
            Log.e(TAG, "loadPublicationGroups failed", e)
        }

        // Runs even when the check above failed, because that exception is only logged.
        downloadsComplete()
        loadArchive()
    }

    /**
     * Any non-null edition redraws the whole adapter; a null edition is ignored.
     */
    override fun updateDownloads(pageCollection: PublishedEdition?) {
        try {
            if (pageCollection != null)
                mArchiveAdapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply { setInternalException(e) })
        }
    }

    override fun handleSwipeRefresh() {
        swipeRefreshCalled?.invoke()
    }

    /**
     * A null edition still opens the activity, with a null guid and null name.
     */
    override fun handleLoadEdition(edition: PublishedEdition?) {
        try {
            val arguments = Bundle()
            arguments.putBoolean("add_back_btn", true)
            arguments.putBoolean("arg_doubletap", false)
            arguments.putBoolean("args_use_grid", true)

            val publicationGuid = edition?.publicationGUID
            val publicationName = edition?.name

            arguments.putString("pub_guid", publicationGuid)
            arguments.putString("pub_named", publicationName)

            val intent = Intent(activity, FragmentHolderActivity::class.java)
            intent.putExtra("fragment_class", getEditionFragmentClass())
            intent.putExtra("fragment_title", publicationName)
            intent.putExtras(arguments)
            startActivity(intent)

        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG).apply { setInternalException(e) })
        }
    }

    /**
     * Empty when the class has no qualified name; subclasses can override this to open a different
     * fragment.
     */
    protected open fun getEditionFragmentClass(): String = FeedEditionSinglePublicationFragment::class.qualifiedName ?: ""

    /**
     * Date picking is not used here, so both handlers are empty.
     */
    override fun handleDatePicked(btn1: TextView, timestamp: Long?) {}

    override fun showDatePicker(btn1: TextView, btn2: TextView) {}

    /**
     * Zero is returned for both item-zero layouts and is passed into the adapter as given.
     */
    override fun getArchiveItemZeroLayout(): Int = 0

    override fun getArchiveLoadingItemZeroLayout(): Int = 0

    override fun createAdapter(): BasicContentAdapter<PublishedEdition> {
        val adapter = FeedEditionGroupArchiveAdapter(
                getArchiveItemLayout(),
                getArchiveLoadingItemLayout(),
                getArchiveItemZeroLayout(),
                getArchiveLoadingItemZeroLayout(),
                View.OnClickListener { v ->
                    val position = v.getTag(com.sollario.readerui.R.id.tag_metaPosition) as Int
                    val page = mArchiveAdapter?.items?.get(position)
                    handleLoadEdition(page)
                },
                View.OnClickListener {
                    // Dont do anything
                })

        // Taps on blocked items show the download-blocked message instead of opening an edition.
        adapter.setBlockedClickHandler {
            showDownloadBlocked()
        }

        return adapter
    }

    protected open fun showNoItems() {
        try {
            // An adapter that already holds items keeps them on screen; for example, with 3 items
            // this only logs and returns.
            if ((mArchiveAdapter?.itemCount ?: 0) > 0) {
                Log.d(TAG, "showNoItems - ignoring because we have ${mArchiveAdapter?.itemCount} items")
                return
            }

            mContentFlipper?.post { mContentFlipper?.displayedChild = 1 }

            mNoContentContainer?.post {
                try {
                    mNoContentContainer?.removeAllViews()
                    mNoContentContainer?.visibility = View.VISIBLE
                    // The no-internet layout is chosen when offline, the no-items layout
                    // otherwise; tapping its imageView requests a refresh.
                    LayoutInflater.from(context).inflate(
                            if (!NetworkUtils.isConnected(context))
                                R.layout.ps_item_nointernet
                            else
                                R.layout.ps_item_noitems,
                            mNoContentContainer)
                            .findViewById<View>(R.id.imageView)?.setOnClickListener { handleSwipeRefresh() }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    protected open fun hideNoItems() {
        try {
            mContentFlipper?.post { mContentFlipper?.displayedChild = 0 }
            mNoContentContainer?.post { mNoContentContainer?.visibility = View.GONE }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the list as main publication, then archive, then magazines; distinctBy keeps the
     * first edition for each GUID. Example: after setPublishedEditions([A, B]), the main
     * publication is A and the archive is [A, B], so the merged list is [A, A, B] and the result
     * is [A, B]. A null group yields an empty list, not publishedEditions.
     */
    protected open fun getItems(): List<PublishedEdition>? {
        try {
            val editions = ArrayList<PublishedEdition>()

            feedPublicationGroup?.getMMainPublication()?.let {
                editions.add(it)
            }

            feedPublicationGroup?.getMArchive()?.let {
                editions.addAll(it)
            }

            feedPublicationGroup?.getMMagazines()?.let {
                editions.addAll(it)
            }

            val deDupedEditionList = editions.distinctBy { it.publicationGUID }

            // Called on every merge, including the calls made from loadArchive and
            // loadPublicationGroups.
            downloadsComplete()

            return deDupedEditionList

        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG).apply { setInternalException(e) })
        }

        return publishedEditions
    }

    /**
     * The gridSize argument is ignored and 1 is always passed to the base lookup.
     */
    override fun getSpanSize(gridSize: Int): GridLayoutManager.SpanSizeLookup {
        return super.getSpanSize(1)
    }

    /**
     * An empty list gives an empty archive and a null main publication, so the next loadArchive
     * shows the empty state.
     */
    fun setPublishedEditions(editions: List<PublishedEdition>) {
        publishedEditions = editions

        feedPublicationGroup = FeedPublicationGroup().apply {
            setMArchive(ArrayList(editions))
            val hasMainEdition = editions.firstOrNull()
            setMMainPublication(hasMainEdition)
        }

        downloadsComplete()
    }
}
