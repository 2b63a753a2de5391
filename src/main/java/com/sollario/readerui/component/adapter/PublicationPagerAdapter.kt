/*
 * Gives a pager one single-publication newsstand fragment per publication model, and assigning a
 * new list tells the pager to refresh its count and titles.
 */
package com.sollario.readerui.component.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.fragment.SinglePublicationFragment

/**
 * One page per publication, titled with its name.
 */
open class PublicationPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Assign a whole new list to change the pages; editing the list in place skips the notify.
     */
    open var contents: List<PublicationModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = contents.size

    override fun getItem(position: Int): Fragment = makeFragment(position)

    override fun getPageTitle(position: Int): CharSequence? = contents.getOrNull(position)?.pubName

    /**
     * A single-publication newsstand of the publication at the position.
     */
    protected open fun makeFragment(position: Int): Fragment {
        // A position past the list gives a null model rather than an exception, just as
        // getPageTitle gives a null title.
        return SinglePublicationFragment().apply { setPublicationModel(contents.getOrNull(position)) }
    }
}
