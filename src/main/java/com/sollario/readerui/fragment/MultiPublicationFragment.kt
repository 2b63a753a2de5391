package com.sollario.readerui.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.R
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.PublicationModel

/**
 * Several publications, one tab each. The newsstand manager only readies the reader; each tab's
 * fragment loads its own publication. The list arrives through setPublicationsList, usually from
 * the ready listener.
 */
open class MultiPublicationFragment : BasePaperFragment() {

    public override var mReadyListener: (() -> Unit)? = null
    open var mTabLayout: TabLayout? = null
    protected open var mViewPager: ViewPager? = null
    protected open var mPagerAdapter: PublicationPagerAdapter? = null
    protected open var mPublications: List<PublicationModel> = ArrayList()

    override fun getLayout(): Int = R.layout.ps_fragment_multipublication

    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)
        mTabLayout = rootView?.findViewById(R.id.ps_multiGroup_tabLayout)
        mViewPager = rootView?.findViewById(R.id.ps_multiGroup_pager)
        mPagerAdapter = createAdapter().also { it.contents = mPublications }
        mViewPager?.adapter = mPagerAdapter
        mTabLayout?.setupWithViewPager(mViewPager)
        mViewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onViewPageSelected(position)
            }
        })
    }

    open fun createAdapter(): PublicationPagerAdapter = PublicationPagerAdapter(childFragmentManager)

    open fun setPublicationsList(publications: ArrayList<PublicationModel>?) {
        mPublications = publications ?: ArrayList()
        mPagerAdapter?.contents = mPublications
    }

    open fun onViewPageSelected(position: Int) {
    }

    /**
     * The tracking parameters of the publication at the position.
     */
    open fun getTrackingParams(position: Int): HashMap<String, Any> {
        return hashMapOf("%PUBLICATION_NAME%" to (mPublications.getOrNull(position)?.pubName ?: ""))
    }

    override fun createPublicationFragment(): UIBaseFragment<ReaderEdition, PublicationGroup> = RecycledPublicationFragment()

    override fun getSinglePublicationId(): String? = null

    override fun getPublicationGroupId(): String? = null

    /**
     * The tabs hold the publications, so no newsstand of its own is made.
     */
    override fun newsstandManagerReady() {
    }
}
