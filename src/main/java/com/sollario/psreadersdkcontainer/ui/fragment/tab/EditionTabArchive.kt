package com.sollario.psreadersdkcontainer.ui.fragment.tab

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.sollario.psreadersdkcontainer.adapter.EditionTabArchiveAdapter
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.fragment.MultiPublicationFragment
import com.sollario.utilities.ColourUtils

/**
 * The editions tab: one tab per archive of the config (feed, replica or group editions), in the
 * app's colours and fonts.
 */
open class EditionTabArchive(
    protected val tabTypeface: Typeface?,
    protected val tabTypefaceSelected: Typeface?,
    protected val tabSubTitleTypeface: Typeface?,
    protected val tabSubTitleTypefaceSelected: Typeface?
) : MultiPublicationFragment() {

    var brandColour: String? = null
    var tabContainerColour: String? = null
    var tabTextColour: String? = null
    var inactiveTabTextColour: String? = null
    var useSecondaryFont: Boolean = false

    override fun createAdapter(): PublicationPagerAdapter =
        EditionTabArchiveAdapter(childFragmentManager).also { it.archiveDateAsEditionName = archiveDateAsEditionName }

    override fun setupViews(rootView: android.view.View?) {
        super.setupViews(rootView)
        applyColourScheme()
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) = updateTabFonts()
            override fun onTabUnselected(tab: TabLayout.Tab?) = updateTabFonts()
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        updateTabFonts()
    }

    override fun onViewPageSelected(position: Int) {
        super.onViewPageSelected(position)
        updateTabFonts()
    }

    protected open fun colour(value: String?, fallback: Int): Int =
        if (value.isNullOrEmpty()) fallback else ColourUtils.convertRgbToColour(value)

    /**
     * Tab background, selected and other tab text, and the indicator in the brand colour.
     */
    open fun applyColourScheme() {
        mTabLayout?.apply {
            setBackgroundColor(colour(tabContainerColour, Color.WHITE))
            setTabTextColors(colour(inactiveTabTextColour, Color.DKGRAY), colour(tabTextColour, Color.BLACK))
            setSelectedTabIndicatorColor(colour(brandColour, Color.BLACK))
        }
    }

    /**
     * The selected tab in the bold face, the others in the regular one; the subtitle faces when the
     * config asks for the secondary font.
     */
    open fun updateTabFonts() {
        val tabs = mTabLayout ?: return
        val regular = if (useSecondaryFont) tabSubTitleTypeface ?: tabTypeface else tabTypeface
        val selected = if (useSecondaryFont) tabSubTitleTypefaceSelected ?: tabTypefaceSelected else tabTypefaceSelected
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i) ?: continue
            val face = if (tab.isSelected) selected else regular
            val tabView = tab.view
            for (c in 0 until tabView.childCount) {
                (tabView.getChildAt(c) as? TextView)?.let { text -> face?.let { text.typeface = it } }
            }
        }
    }
}
