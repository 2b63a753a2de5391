/*
 * Binds the SDK replica edition archive list with app layout defaults, applying the same font
 * rules as the feed archive adapter. It also sets the date picker button texts in the regular
 * face. getTitle chooses the label shown for each edition.
 */
package com.app.parentapp.adapter

import android.graphics.Typeface
import android.view.View
import com.app.parentapp.text.DownloadableFonts
import com.sollario.psreadersdkcontainer.adapter.ReplicaEditionArchiveAdapter
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance

open class LiveAppReplicaEditionArchiveAdapter(
    archiveLayout: Int = com.app.parentapp.R.layout.ps_item_archive,
    archiveLoadingLayout: Int = com.app.parentapp.R.layout.ps_item_archive_loading,
    archiveZeroLayout: Int = com.app.parentapp.R.layout.ps_item_archivezero,
    archiveZeroLoadingLayout: Int = com.app.parentapp.R.layout.ps_item_archivezero_loading,
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener,
    datePickerListener: ContentViewHolder.DatePickerClickListener? = null
) : ReplicaEditionArchiveAdapter(
    archiveLayout,
    archiveLoadingLayout,
    archiveZeroLayout,
    archiveZeroLoadingLayout,
    clickListener,
    blockedClickListener,
    datePickerListener
) {

    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(contentViewHolder, position)

        try {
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

            // Date picker views exist only on some rows, so both are null-safe and always take the
            // regular face, whatever the row's position.
            contentViewHolder.mDatePickerBtn1Text?.typeface = typeface
            contentViewHolder.mDatePickerBtn2?.typeface = typeface
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }

    /**
     * Picks the first non-null of displayName, name and date. If archiveDateAsEditionName is set,
     * that raw value is returned. Otherwise it tries to reparse it from the input format into the
     * output format. When the parse gives nothing or fails, it falls through to the SDK short-date
     * formatter. That last step returns null if no SDK instance exists.
     */
    override fun getTitle(content: ReaderEdition?): String? {
        var title = content?.displayName
        if (title == null) {
            title = content?.name
            if (title == null) {
                title = content?.date
            }
        }

        if (archiveDateAsEditionName) {
            return title
        } else {
            try {
                // A null title or a text that doesn't match the input format can throw. The empty
                // catch below turns that into the SDK formatter fallback instead of a crash.
                val date = mInputDateFormat?.parse(title)
                if (date != null) {
                    return mOutputDateFormat?.format(date)
                }
            } catch (ex: Throwable) {

            }
        }

        return SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(title)
    }

}
