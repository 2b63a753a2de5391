/*
 * Edition tab archive that supplies its own pager adapter, reports each page change to tracking,
 * reapplies colours and tab fonts on configuration changes, and can hide its tab strip.
 */
package com.app.parentapp.ui.fragment

import android.content.res.Configuration
import android.graphics.Typeface
import android.view.View
import com.app.parentapp.adapter.LiveAppTabArchiveAdapter
import com.sollario.psreadersdkcontainer.ui.fragment.tab.EditionTabArchive
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

open class LiveAppEditionTabArchive : EditionTabArchive {

    /**
     * The no-argument form passes null for all four typefaces.
     */
    constructor() : super(null, null, null, null)
    constructor(
        tabTypeface: Typeface?,
        tabTypefaceSelected: Typeface?,
        tabSubTitleTypeface: Typeface?,
        tabSubTitleTypefaceSelected: Typeface?
    ) : super(tabTypeface, tabTypefaceSelected, tabSubTitleTypeface, tabSubTitleTypefaceSelected) {

    }

    /**
     * childFragmentManager makes the adapter's pages children of this fragment.
     */
    override fun createAdapter(): PublicationPagerAdapter = LiveAppTabArchiveAdapter(childFragmentManager)


    /**
     * The tracking event is sent after the base class has handled the selection, with parameters
     * built for the same position.
     */
    override fun onViewPageSelected(position: Int) {
        super.onViewPageSelected(position)
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
            "com.sollario.feedEdition.archiveChange",
            getTrackingParams(position)
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Failures while restyling are printed, not rethrown, so a configuration change cannot
        // crash on them.
        try {
            applyColourScheme()
            updateTabFonts()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    fun hideTabLayout(){
        try {
            // Does nothing when the tab layout has not been created.
            mTabLayout?.setVisibility(View.GONE)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


}
