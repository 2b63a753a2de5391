/*
 * Builds a newsstand screen from three views found in the layout: a scroll container, a
 * lead-edition view and a titled archive recycler. setupArguments copies resource flags into
 * static NewsstandManager settings. setupViews then finds the views and sets up the archive's
 * layout manager and spacing. loadArchive attaches an adapter to the archive container, so that
 * container must already be found. Each step catches any Throwable and reports it as a
 * ContentException through NewsstandManager.reportError instead of crashing. Supplement state is
 * saved and restored through the TSupplementsFragmentHelper hooks.
 */
package com.sollario.readerui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.readerui.widget.AbstractLeadEditionView
import com.sollario.readerui.widget.PSTitledContentRecycler
import com.sollario.utilities.NetworkUtils

/**
 * Base publication for most common newsstand layout
 */
abstract class AbstractPublicationFragment<EDITION_TYPE, PUBLICATION_TYPE> : UIBaseFragment<EDITION_TYPE, PUBLICATION_TYPE>(), TSupplementsFragmentHelper {
    override var hasSupplements: Boolean = false
    override var mPublicationModel: PublicationModel? = null
    protected var mScrollContainer: ScrollView? = null
    protected var mLeadEditionContainer: AbstractLeadEditionView<EDITION_TYPE>? = null
    protected var mArchiveContainer: PSTitledContentRecycler? = null

    /**
     * Exposes the base class's manager to the supplements helper interface.
     */
    override val newsstandManager: NewsstandManager? get() = this.mNewsstandManager
    override fun getCurrentActivity(): Activity? = activity

    /*
    Important to save these if using supplements
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Call super first so the base state is written before the supplements entries are added
        // to the same bundle.
        saveTSupplementsInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        restoreTSupplementsInstanceState(savedInstanceState)
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        val resources = this.context?.resources
        // When the fragment has no context, the static NewsstandManager flags keep whatever values
        // they already had. Because these flags are static, every fragment that reads them sees
        // the last values written here.
        resources?.let {
            NewsstandManager.useFormatDateInLeadEdition = it.getBoolean(R.bool.ps_newsstand_useFormatDateInLeadEdition)
            NewsstandManager.useFormatDateInAdapters = it.getBoolean(R.bool.ps_newsstand_useFormatDateInAdapters)
            //Default crop position to utilize for lead edition and archive
            //Defined at string resource
            NewsstandManager.defaultThumbnailMode = try {
                val name = it.getString(R.string.ps_newsstand_topCropImages)
                ThumbnailMode.valueOf(name)
            } catch (e: Exception) {
                //Fails if value not valid, will use default
                ThumbnailMode.DEFAULT
            }
        }
    }

    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)
        // The three setup calls run in this order, and each catches its own errors. A failure in
        // one therefore leaves its field unset without stopping the later calls.
        try {
            setupScrollContainer(rootView)
            setupLeadEdition(rootView)
            setupArchive(rootView, shouldUseGrid)
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    /*
    Top level view to position lead edition, archive and supplements
     */
    protected open fun setupScrollContainer(rootView: View?) {
        try {
            // A null rootView yields null. A view of another type throws ClassCastException, which
            // is reported, and the field keeps its previous value.
            this.mScrollContainer = rootView?.findViewById(R.id.ps_newsstand_scrollContainer) as ScrollView?
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    /*
    Setup the top lead edition
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun setupLeadEdition(rooView: View?) {
        try {
            // Only the raw view type is checked at runtime; the EDITION_TYPE argument is not
            // verified by this cast.
            this.mLeadEditionContainer = rooView?.findViewById(R.id.ps_newsstand_leadEditionContainer) as AbstractLeadEditionView<EDITION_TYPE>?
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    /*
    Setup the bottom archive recycler view
     */
    protected open fun setupArchive(rootView: View?, isGrid: Boolean = useGridArchive()) {
        try {
            this.mArchiveContainer = rootView?.findViewById(R.id.ps_newsstand_archiveContainer) as PSTitledContentRecycler?
            this.mArchiveContainer?.setupLayoutManager(this.context, isGrid, getColumnCount())
            // The spacing decoration depends on useGridArchive(), not on the isGrid parameter, so
            // the two can differ when a caller passes a different value.
            if(useGridArchive()){
                this.mArchiveContainer?.mRecyclerView?.let {
                    this.addItemDecorationToArchive(it)
                }
            }
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    protected open fun addItemDecorationToArchive(recyclerView: RecyclerView){
        try {
            // Any decoration already on the RecyclerView skips this step, so repeated setup on the
            // same recycler does not stack offsets. For example, a padding_large of 24px adds 24px
            // offsets once, not 48px.
            if(recyclerView.itemDecorationCount == 0){
                val resources = recyclerView.context?.resources
                resources?.let {
                    // The same pixel size is passed for both offset arguments.
                    val padding = it.getDimensionPixelSize(R.dimen.padding_large)
                    recyclerView.addItemDecoration(ItemOffsetDecoration(padding, padding, true, true))
                }
            }
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    //Defaults
    override fun getLayout(): Int = if(!useGridArchive()) R.layout.ps_fragment_basepublication else R.layout.ps_fragment_simplifiedpublication

    /*
    Downloads have completed
     */
    protected open fun downloadsComplete() {
        try {
            //Stop the refresh indicator
            if(mSwipeRefreshLayout != null) {
                // The refresh indicator is cleared 1500 ms after downloads finish rather than at
                // once. Errors inside the delayed runnable are reported separately, because the
                // outer try has already returned by the time it runs.
                mSwipeRefreshLayout?.postDelayed({
                    try {
                        this.mSwipeRefreshLayout?.isRefreshing = false
                    } catch (throwable: Throwable) {
                        val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
                        cE.internalException = throwable
                        NewsstandManager.reportError(cE)
                    }
                }, 1500)
            }

            //Show view after initial load
            if(this.mScrollContainer == null || this.mScrollContainer?.visibility != View.VISIBLE){
                // Posting defers the visibility change until the view's queued messages run on the
                // UI thread.
                this.mScrollContainer?.post {
                    try {
                        this.mScrollContainer?.visibility = View.VISIBLE
                    } catch (throwable: Throwable) {
                        val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
                        cE.internalException = throwable
                        NewsstandManager.reportError(cE)
                    }
                }
            }
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    /*
    Create the archive adapter and attach it to the archive container
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun loadArchive() {
        try {
            // createAdapter comes from the base class. If it returns null, the date formats are
            // skipped and null is passed to the archive container.
            this.mArchiveAdapter = createAdapter()
            this.mArchiveAdapter?.let {
                //Set date formats
                val first = ReaderManagerInstance.getInstance().applicationContext.resources.getString(R.string.ps_dateFormat_editions_input)
                val second = ReaderManagerInstance.getInstance().applicationContext.resources.getString(R.string.ps_dateFormat_editions_inputSecond)
                val output = ReaderManagerInstance.getInstance().applicationContext.resources.getString(R.string.ps_dateFormat_editions_output)
                it.setDateFormats(first, second, output)
            }

            // The cast only restores the adapter's raw type for setAdapter; a null adapter stays
            // null.
            this.mArchiveContainer?.setAdapter(this.mArchiveAdapter as BaseRecyclerViewAdapter<*, *>?)
        } catch (throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    /**
     * In list mode the zero-item layout falls back to the regular item layout, so only grid mode
     * has its own zero-item layouts. The same rule holds for the loading variants below.
     */
    protected open fun getArchiveItemZeroLayout(): Int = if(useGridArchive()) R.layout.ps_item_grid_archivezero else getArchiveItemLayout()

    protected open fun getArchiveItemLayout(): Int = if(useGridArchive()) R.layout.ps_item_grid_archive else R.layout.ps_item_archive

    protected open fun getArchiveLoadingItemZeroLayout(): Int = if(useGridArchive()) R.layout.ps_item_grid_archivezero_loading else getArchiveLoadingItemLayout()

    protected open fun getArchiveLoadingItemLayout(): Int = if(useGridArchive()) R.layout.ps_item_grid_archive_loading else R.layout.ps_item_archive_loading

    /**
     * Empty hook that subclasses can override; the base class does nothing here.
     */
    protected open fun resetLoadingStatus() { }

    abstract fun loadLeadEdition()

    protected open fun getColumnCount(): Int? = null

    protected open fun showDownloadBlocked() {
        try {
            //Not connected message when offline
            val message: String = if (!NetworkUtils.isConnected(getContext())) {
                getString(R.string.error_download_notConnected)
            } else {
                // "disabled" used when access is blocked
                getString(R.string.error_download_disabled)
            }

            //Display snackbar
            Snackbar.make(mRootView as View, message, Snackbar.LENGTH_LONG).apply {
                // The OK action only dismisses the snackbar. mRootView must be non-null, since the
                // cast to View throws otherwise, and that error is reported by the catch.
                setAction(android.R.string.ok) { dismiss() }
                show()
            }
        } catch(throwable: Throwable) {
            val cE = ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG)
            cE.internalException = throwable
            NewsstandManager.reportError(cE)
        }
    }

    protected open fun showContentUnavailable() {
        try {
            // Shows one fixed message whatever the connectivity, unlike showDownloadBlocked.
            val message: String = getString(R.string.error_access_notConnected)
            Snackbar.make(mRootView as View, message, Snackbar.LENGTH_LONG).apply {
                setAction(android.R.string.ok) { dismiss() }
                show()
            }
        } catch (throwable: Throwable) {
            // Passes the throwable through the constructor instead of setting internalException
            // afterwards.
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG, throwable))
        }
    }

    abstract fun handleLoadEdition(edition: EDITION_TYPE)

    abstract fun showDatePicker(btnDateStart: TextView, btnDateEnd: TextView)

    /**
     * Date selected from calendar
     */
    abstract fun handleDatePicked(calendarIdentifier : TextView, date: Long?)

    override fun onDestroy() {
        // The lead-edition view is released before super.onDestroy runs the base teardown.
        mLeadEditionContainer?.onDestroy()
        super.onDestroy()
    }
}
