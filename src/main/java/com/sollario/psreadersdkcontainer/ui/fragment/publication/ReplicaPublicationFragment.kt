/*
 * Customizes the base publication fragment for a replica edition archive. It builds a
 * ReplicaEditionArchiveAdapter wired with edition, date-picker and blocked-download handlers, and
 * switches to grid item layouts when useGridArchive() is true. Supplement data from the newsstand
 * manager's publication group is given to the adapter when it is created and again on every
 * archive load. A configuration change reloads the archive, and onDestroy detaches listeners and
 * adapters before the base teardown. Most failures are wrapped in a ContentException and sent to
 * NewsstandManager.reportError instead of being thrown.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.content.res.Configuration
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.psreadersdkcontainer.R
import com.sollario.psreadersdkcontainer.adapter.ReplicaEditionArchiveAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.adapter.BasicNewsstandAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.fragment.BasePublicationFragment
import com.sollario.readerui.fragment.NewsstandFragment

open class ReplicaPublicationFragment : BasePublicationFragment() {

    /**
     * Invoked after the downloads have completed
     */
    var downloadsCompleteCallback: (() -> Unit)? = null

    override fun downloadsComplete() {
        super.downloadsComplete()
        // Runs only after the base handling has finished; when no callback is set, nothing extra
        // happens.
        downloadsCompleteCallback?.invoke()
    }

    override fun loadArchive() {
        super.loadArchive()
        (mArchiveAdapter as? ReplicaEditionArchiveAdapter)?.apply {
            tSupplements = mNewsstandManager?.mPublicationGroup?.mSupplements
            hasSupplements = this@ReplicaPublicationFragment.hasSupplements
        }
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        try {
            mArchiveContainer?.apply {
                addItemDecorationToArchive(this)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            // The archive is reloaded after the base handling; a failure is tagged with this
            // class's simple name and reported, not rethrown.
            loadArchive()
        } catch (ex: Throwable) {
            ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName).apply {
                internalException = ex
                NewsstandManager.reportError(this)
            }
        }
    }

    protected open fun addItemDecorationToArchive(recyclerView: RecyclerView) {
        try {
            // This guard stops setupViews from stacking a second decoration on repeat calls. Any
            // existing decoration, of whatever kind, skips adding this one.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.context?.resources?.apply {
                    // The same padding_large pixel size is used for both offsets of the grid
                    // spacing.
                    val gridSpacing = getDimensionPixelSize(R.dimen.padding_large)
                    recyclerView.addItemDecoration(ItemOffsetDecoration(gridSpacing, gridSpacing, true, true))
                }
            }
        } catch (ex: Throwable) {
            ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG).apply {
                internalException = ex
                NewsstandManager.reportError(this)
            }
        }
    }

    override fun onDestroy() {
        try {
            (mArchiveAdapter as? BasicNewsstandAdapter)?.apply {
                // Listeners are cleared before the adapter reference is dropped, and the
                // RecyclerView is then detached from it.
                clearListeners()
            }
            mArchiveAdapter = null
            mArchiveContainer?.adapter = null
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        super.onDestroy()

        // This is cleared only after super.onDestroy() has run.
        mLayoutAdapter = null
    }

    override fun getArchiveItemZeroLayout(): Int {
        // In grid mode, the zero item uses a variant when supplements exist. In list mode it falls
        // back to the normal item layout.
        return if (useGridArchive()) {
            if (hasSupplements) R.layout.ps_item_grid_archivezero_supplements
            else R.layout.ps_item_grid_archivezero
        } else {
            getArchiveItemLayout()
        }
    }

    override fun getArchiveItemLayout(): Int {
        return if (useGridArchive()) R.layout.ps_item_grid_archive else super.getArchiveItemLayout()
    }

    override fun createAdapter(): BasicContentAdapter<ReaderEdition> {
        try {
            val layoutRes = getArchiveItemLayout()
            val layoutResZero = getArchiveItemZeroLayout()
            val layoutLoadingRes = getArchiveLoadingItemLayout()
            val layoutLoadingResZero = getArchiveLoadingItemZeroLayout()

            val clickListener = View.OnClickListener { v ->
                val adapterPosition = (v.getTag(R.id.tag_metaPosition)) as Int
                val itemType = v.getTag(R.id.tag_itemType) as? String
                val tEdition: ReaderEdition? = if (itemType == "supplement") {
                    mNewsstandManager?.mPublicationGroup?.mSupplements?.get(adapterPosition)
                } else {
                    mArchiveAdapter?.items?.get(adapterPosition)
                }
                tEdition?.also {
                    handleLoadEdition(it)
                }
            }
            val clickListenerDatePicker =
                    object : ContentViewHolder.DatePickerClickListener {
                        override fun onClick(btn1: TextView?, btn2: TextView?, clear: Boolean) {
                            // With clear set, the date filter resets through a swipe refresh;
                            // otherwise the picker opens for the two buttons.
                            if (clear) {
                                handleSwipeRefresh()
                            } else {
                                showDatePicker(btn1, btn2)
                            }
                        }
                    }

            // The second click listener the adapter gets does nothing.
            val blankClick = View.OnClickListener { }
            val adapter: BasicContentAdapter<ReaderEdition> =
                    ReplicaEditionArchiveAdapter(
                            layoutRes, layoutLoadingRes, layoutResZero, layoutLoadingResZero, clickListener, blankClick, clickListenerDatePicker)

            (adapter as ReplicaEditionArchiveAdapter).apply {
                this.blockedClickHandler = {
                    try {
                        // The blocked-download message is shown; any error while showing it is
                        // reported.
                        showDownloadBlocked()
                    } catch (ex: Throwable) {
                        ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG).apply {
                            internalException = ex
                            NewsstandManager.reportError(this)
                        }
                    }
                }
                this.archiveDateAsEditionName = this@ReplicaPublicationFragment.archiveDateAsEditionName
                tSupplements = mNewsstandManager?.mPublicationGroup?.mSupplements
            }

            return adapter
        } catch (ex: Throwable) {
            ContentException(ContentException.Reason.EXCEPTION, NewsstandFragment.TAG).apply {
                internalException = ex
                NewsstandManager.reportError(this)
            }
        }

        // This is reached only when building the replica adapter throws. The !! turns a null from
        // super into an exception.
        return super.createAdapter()!!
    }

}
