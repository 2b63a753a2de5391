/*
 * Reuses the edition archive adapter for group publications, with one layout for every row, normal
 * weight throughout, and the publication name as both title and subtitle. Only when that name is
 * null do the parent's date-based title and subtitle apply.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.graphics.Typeface
import android.view.View
import com.sollario.psreadersdkcontainer.R
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

/**
 * Archive adapter extension for group publications.
 *
 * Uses custom layout assigned to getLayout override function
 */
class ReplicaGroupArchiveAdapter(
    archiveLayout: Int = R.layout.ps_item_archive,
    archiveLoadingLayout: Int = R.layout.ps_item_archive_loading,
    archiveZeroLayout: Int = 0,
    archiveZeroLoadingLayout: Int = 0,
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener
) : ReplicaEditionArchiveAdapter(archiveLayout, archiveLoadingLayout, archiveZeroLayout, archiveZeroLoadingLayout, clickListener, blockedClickListener) {

    /**
     * Returned for every view type, including the first-row types 0 and 7.
     */
    override fun getLayout(viewType: Int): Int {
        return R.layout.ps_item_group_publication
    }

    override fun getTitle(content: ReaderEdition?): String? {
        return content?.publicationName
            ?:super.getTitle(content)
    }

    override fun getSubTitle(content: ReaderEdition?): String? {
        return content?.publicationName
            ?:super.getSubTitle(content)
    }

    override fun getFontWeightForPosition(position: Int): Int {
        return Typeface.NORMAL
    }
}
