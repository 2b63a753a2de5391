package com.sollario.timessdk.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.timessdk.ui.fragment.reader.menu.SettingsMenuFragment

/**
 * The pages of the settings menu: the top menu and each sub-menu opened from it, one
 * SettingsMenuFragment each. The listener hears of each page's list once it is made.
 */
open class SettingsPagerAdapter(
    fm: FragmentManager,
    protected val mMenus: MutableList<Pair<String?, MutableList<ToolbarItem>>>,
    protected val mMenuRecyclerListener: MenuRecyclerListener?
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** Told when a settings page has made its list. */
    interface MenuRecyclerListener {
        fun recyclerCreated(title: String?, recycler: RecyclerView?)
    }

    override fun getItem(position: Int): Fragment = SettingsMenuFragment().apply {
        mTitle = mMenus[position].first
        mItems = mMenus[position].second
        mMenuRecyclerListener = this@SettingsPagerAdapter.mMenuRecyclerListener
    }

    override fun getCount(): Int = mMenus.size

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    /** Adds a sub-menu page after the current one (dropping any pages beyond it). */
    open fun openSubMenu(currentPosition: Int, title: String?, items: MutableList<ToolbarItem>) {
        while (mMenus.size > currentPosition + 1) mMenus.removeAt(mMenus.size - 1)
        mMenus.add(Pair(title, items))
        notifyDataSetChanged()
    }
}
