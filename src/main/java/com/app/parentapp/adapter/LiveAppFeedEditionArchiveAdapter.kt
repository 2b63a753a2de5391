/*
 * Binds the SDK feed edition archive list with the app's layouts as defaults and restyles each
 * row's text in the app's secondary font. The first row's text and subtext get the bold face with
 * BOLD style. Every other row gets the regular face with NORMAL style.
 */
package com.app.parentapp.adapter

import android.graphics.Typeface
import android.view.View
import com.app.parentapp.text.DownloadableFonts
import com.sollario.psreadersdkcontainer.adapter.FeedEditionArchiveAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.viewholder.ContentViewHolder

open class LiveAppFeedEditionArchiveAdapter(
    archiveLayout: Int = com.app.parentapp.R.layout.ps_item_archive,
    archiveLoadingLayout: Int = com.app.parentapp.R.layout.ps_item_archive_loading,
    archiveZeroLayout: Int = com.app.parentapp.R.layout.ps_item_archivezero,
    archiveZeroLoadingLayout: Int = com.app.parentapp.R.layout.ps_item_archivezero_loading,
    noItemsLayout: Int = com.app.parentapp.R.layout.ps_item_noitems,
    noInternetLayout: Int = com.app.parentapp.R.layout.ps_item_nointernet,
    clickListener: View.OnClickListener,
    mBlockedClickListener: View.OnClickListener? = null,
    mPublicationModel: PublicationModel?,
) : FeedEditionArchiveAdapter(
    archiveLayout,
    archiveLoadingLayout,
    archiveZeroLayout,
    archiveZeroLoadingLayout,
    noItemsLayout,
    noInternetLayout,
    clickListener,
    mBlockedClickListener,
    mPublicationModel
) {

    /**
     * super binds first, so the typefaces set here replace whatever the base binding applied.
     */
    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(contentViewHolder, position)

        try {
            // Prefers the downloaded font and falls back to the bundled R.font.secondary resource.
            // If no bold download exists, the regular face is used and BOLD style is requested on
            // it.
            val typeface = DownloadableFonts.secondaryTypeface
                ?: contentViewHolder.itemView.context.resources.getFont(com.app.parentapp.R.font.secondary)

            val typefaceBold = DownloadableFonts.secondaryBoldTypeface
                ?: typeface

            if (contentViewHolder.text != null) {
                if (position == 0) {
                    contentViewHolder.text?.setTypeface(typefaceBold, Typeface.BOLD)
                } else {
                    contentViewHolder.text?.setTypeface(typeface, Typeface.NORMAL)
                }
            }

            if (contentViewHolder.subText != null) {
                if (position == 0) {
                    contentViewHolder.subText?.setTypeface(typefaceBold, Typeface.BOLD)
                } else {
                    contentViewHolder.subText?.setTypeface(typeface, Typeface.NORMAL)
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }

}
