/*
 * Lists the editions of one publication group as a grid with spacing, opening a tapped edition in
 * a holder activity and showing an empty or offline view when there is nothing to list. setupViews
 * binds the flipper and empty container and starts the refresh spinner. loadPublicationGroups
 * decides whether the spinner stays on, then hands the group to the base class. getItems merges
 * and deduplicates the group's editions. showNoItems and hideNoItems switch the flipper between
 * its content and empty children, and every refresh request goes through the swipeRefreshCalled
 * callback.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.recyclerview.widget.GridLayoutManager

import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.adapter.ReplicaGroupArchiveAdapter
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.fragment.NewsstandFragment
import com.sollario.readerui.fragment.RecycledPublicationFragment
import com.sollario.utilities.NetworkUtils

class ReplicaGroupPublicationFragment: RecycledPublicationFragment() {
    companion object {
        const val TAG = "ReplicaGroupPublicationFragment"
    }
    /**
     * Invoked both by a swipe and by tapping the empty-state image; while it is null, neither
     * gesture refreshes anything.
     */
    var swipeRefreshCalled: (() -> Unit)? = null

    protected var mNoContentContainer : ViewGroup? = null
    /**
     * Child 0 holds the content and child 1 the empty state, as set by showNoItems and
     * hideNoItems.
     */
    protected var mContentFlipper : ViewFlipper? = null

    override fun getLayout(): Int {
        return R.layout.ps_fragment_grouppublication
    }

    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)
        try {
            mNoContentContainer = rootView?.findViewById<ViewGroup>(R.id.ps_newsstand_nocontent)
            mContentFlipper = rootView?.findViewById<ViewFlipper>(R.id.ps_newsstand_contentFlipper)

            //Set Recycler Padding
            mArchiveContainer?.let { rv->
                rv.context?.let { ctx->
                    ctx.resources?.let { res->
                        val paddingLarge = res.getDimensionPixelSize(R.dimen.padding_large)
                        // Uses the same padding_large pixel offset for both spacing arguments.
                        rv.addItemDecoration(ItemOffsetDecoration(paddingLarge, paddingLarge, true))
                    }
                }
            }

            //Enable Loading
            mSwipeRefreshLayout?.isRefreshing = true
        } catch (t: Throwable){
            // A failed lookup is only printed, so the view fields can stay null and later calls
            // skip them through the safe calls.
            t.printStackTrace()
        }
    }

    override fun loadPublicationGroups(publications: PublicationGroup?) {
        try {
            Log.d("ReplicaGroupPublicationFragment", "loadPublicationGroups called")
            // Calling getItems here also triggers downloadsComplete as a side effect.
            val currentItems = getItems()
            Log.d("ReplicaGroupPublicationFragment", "loadPublicationGroups - current items: ${currentItems?.size ?: 0}")
            
            // Only show loading indicator if we don't have items
            if (currentItems == null || currentItems.isEmpty()) {
                // Check if we have network before showing loading
                if (NetworkUtils.isConnected(context)) {
                    Log.d("ReplicaGroupPublicationFragment", "loadPublicationGroups - showing loading indicator")
                    mSwipeRefreshLayout?.isRefreshing = true
                } else {
                    Log.d("ReplicaGroupPublicationFragment", "loadPublicationGroups - no network, not showing loading")
                }
            } else {
                Log.d("ReplicaGroupPublicationFragment", "loadPublicationGroups - has items, not showing loading")
            }
        } catch (t: Throwable){
            Log.e("ReplicaGroupPublicationFragment", "loadPublicationGroups failed", t)
        }
        // Sits outside the try, so the base class receives the group even when the spinner logic
        // throws.
        super.loadPublicationGroups(publications)
    }

    override fun handleSwipeRefresh() {
        // Does not call super, so all refresh behaviour comes from the host-supplied callback.
        swipeRefreshCalled?.invoke()
    }

    override fun handleLoadEdition(
        edition: ReaderEdition?
    ) {
        try {
            val bundle = Bundle()
            bundle.putBoolean("add_back_btn", true)
            bundle.putBoolean("arg_doubletap", false)
            bundle.putBoolean("args_use_grid", true)
            // A null edition still opens the activity, with null id and name extras.
            bundle.putString("pub_guid", edition?.publicationId)
            bundle.putString("pub_named", edition?.publicationName)

            //Create Intent
            val intent = Intent(activity, FragmentHolderActivity::class.java)
            // Passes the class name as a string so that subclasses can override
            // getEditionFragmentClass to open a different fragment.
            intent.putExtra("fragment_class", getEditionFragmentClass())
            intent.putExtra("fragment_title", edition?.publicationName)
            intent.putExtras(bundle)

            //Start Activity
            startActivity(intent)
        } catch (t: Throwable){
            // Failures are reported under NewsstandFragment's tag rather than this fragment's TAG.
            val error = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            error.setInternalException(t)
            NewsstandManager.reportError(error)
        }
    }

    protected open fun getEditionFragmentClass() : String {
        // Falls back to an empty string when the class has no qualified name.
        return ReplicaEditionPublication::class.qualifiedName ?: ""
    }

    override fun createAdapter(): BasicContentAdapter<ReaderEdition> {
        Log.d("ReplicaGroupPublicationFragment", "createAdapter called")

        val adapter = ReplicaGroupArchiveAdapter(
            getArchiveItemLayout(),
            getArchiveLoadingItemLayout(),
            getArchiveItemZeroLayout(),
            getArchiveLoadingItemZeroLayout(),
            View.OnClickListener {
                // The view's tag must hold the item's Int position, and that index must exist in
                // the adapter's current items list.
                val position = it.getTag(com.sollario.readerui.R.id.tag_metaPosition) as Int
                handleLoadEdition(mArchiveAdapter?.items?.get(position))
            },
            // Second click listener does nothing
            View.OnClickListener { }
        )
        // Blocked items show the download-blocked message instead of opening.
        adapter.setBlockedClickHandler {
            showDownloadBlocked()
        }
        return adapter
    }

    override fun showNoItems() {
        try {
            Log.d("ReplicaGroupPublicationFragment", "showNoItems called - checking if we should show no items")
            Log.d("ReplicaGroupPublicationFragment", "adapter items count: ${mArchiveAdapter?.itemCount ?: 0}")
            
            // Only show no items if we don't have any items in the adapter
            if ((mArchiveAdapter?.itemCount ?: 0) > 0) {
                Log.d("ReplicaGroupPublicationFragment", "showNoItems - ignoring because we have ${mArchiveAdapter?.itemCount} items")
                return
            }
            
            Log.d("ReplicaGroupPublicationFragment", "showNoItems - setting ViewFlipper to child 1 (no content)")
            // Ensure ViewFlipper is set to show no content view (child 1)
            mContentFlipper?.post {
                mContentFlipper?.displayedChild = 1 // Show no content view
            }
            
            mNoContentContainer?.post {
                try {
                    // First removes all views
                    mNoContentContainer?.removeAllViews()
                    mNoContentContainer?.visibility = View.VISIBLE

                    //Show no items layout
                    val layout = if (!NetworkUtils.isConnected(context)) R.layout.ps_item_nointernet else R.layout.ps_item_noitems
                    //Add View to NoMatch Container
                    val newView = LayoutInflater.from(context).inflate(layout, mNoContentContainer)
                    val imageView = newView.findViewById<View>(R.id.imageView)
                    imageView?.setOnClickListener {
                        handleSwipeRefresh()
                    }
                } catch (t: Throwable){
                    t.printStackTrace()
                }
            }
        } catch (t: Throwable){
            t.printStackTrace()
        }
    }

    override fun hideNoItems() {
        // Super runs first, then the flipper returns to child 0 and the empty container is hidden,
        // both posted like in showNoItems.
        super.hideNoItems()
        try {
            // Ensure ViewFlipper is set to show content view (child 0)
            mContentFlipper?.post {
                Log.d("ReplicaGroupPublicationFragment", "hideNoItems - setting ViewFlipper to child 0 (content)")
                mContentFlipper?.displayedChild = 0 // Show content view
            }
            
            // Also hide the no content container
            mNoContentContainer?.post {
                mNoContentContainer?.visibility = View.GONE
            }
        } catch (t: Throwable){
            t.printStackTrace()
        }
    }

    override fun getSpanSize(gridSize: Int): GridLayoutManager.SpanSizeLookup {
        // Ignores the requested grid size and always passes 1 to the base lookup.
        return super.getSpanSize(1)
    }

    override fun getArchiveLoadingItemZeroLayout(): Int {
        // Return 0 to use the same layout for all items
        return 0
    }

    override fun getArchiveItemZeroLayout(): Int {
        // Return 0 to use the same layout for all items
        return 0
    }

    /**
     * Builds the list in the order main edition, then archive, then magazines, and distinctBy
     * keeps the first occurrence of each publicationId. For example, main A, archive [A, B] and
     * magazines [B, C] give [A, B, C]. Items whose publicationId is null count as one key, so only
     * the first of them survives. Any exception is reported and the base class list is returned
     * instead.
     */
    override fun getItems(): List<ReaderEdition>? {
        try {
            val items = mutableListOf<ReaderEdition>()
            mNewsstandManager?.mPublicationGroup?.mMainPublication?.let { mainEdition ->
                items.add(mainEdition)
            }
            mNewsstandManager?.mPublicationGroup?.mArchive?.let { editions ->
                items.addAll(editions)
            }
            mNewsstandManager?.mPublicationGroup?.mMagazines?.let { magazines ->
                items.addAll(magazines)
            }

            // Remove duplicates by publicationId
            val uniqueItems = items.distinctBy { it.publicationId }

            // Call downloadsComplete after items are loaded
            Log.d("ReplicaGroupPublicationFragment", "getItems - returning ${uniqueItems.count()} items, calling downloadsComplete()")
            // Runs on every call, including the call made from loadPublicationGroups.
            downloadsComplete()
            
            return uniqueItems.toMutableList()
        } catch (t: Throwable){
            val error = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            error.setInternalException(t)
            NewsstandManager.reportError(error)
            return super.getItems()
        }
    }
}
