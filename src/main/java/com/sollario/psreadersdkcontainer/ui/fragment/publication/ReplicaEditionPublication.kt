/*
 * Hosts a ReplicaPublicationFragment under a swipe-refresh layout. A pull is forwarded to that
 * child's handleSwipeRefresh, and the child's downloadsCompleteCallback, registered once the
 * newsstand manager is ready, stops the refresh indicator. The child copies
 * archiveDateAsEditionName when it is created, and the newsstand manager is a
 * ContainerNewsstandManager built from the application.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollario.psreadersdkcontainer.managers.ContainerNewsstandManager
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.fragment.BasePublicationFragment
import com.sollario.readerui.fragment.SinglePublicationFragment

open class ReplicaEditionPublication : SinglePublicationFragment(){

    private var mParentSwipeRefresh: SwipeRefreshLayout? = null

    override fun doPostOnCreateView(isInitialized: Boolean) {
        super.doPostOnCreateView(isInitialized)
        mParentSwipeRefresh = mRootView?.findViewById(com.sollario.readerui.R.id.ps_swipeRefreshLayout)
        mParentSwipeRefresh?.setOnRefreshListener {
            // mNewsstand is read at each pull, not when the listener is registered.
            mNewsstand?.handleSwipeRefresh()
        }
    }

    override fun newsstandManagerReady() {
        super.newsstandManagerReady()
        (mNewsstand as? ReplicaPublicationFragment)?.apply {
            // Register the callback with the publication fragment
            downloadsCompleteCallback = {
                // Stop the refresh indicator through the view's message queue
                mParentSwipeRefresh?.post {
                    mParentSwipeRefresh?.isRefreshing = false
                }
            }
        }
    }

    override fun createPublicationFragment(): BasePublicationFragment {
        return ReplicaPublicationFragment().apply {
            // Copied once at creation; later changes to this fragment's flag do not reach the
            // child.
            archiveDateAsEditionName = this@ReplicaEditionPublication.archiveDateAsEditionName
        }
    }

    override fun getNewsstandManager(): NewsstandManager? {
        // Yields null while no activity is attached; otherwise a new manager is built on each
        // call.
        return activity?.application?.let {
            ContainerNewsstandManager(it)
        }
    }

}
