package com.sollario.readerui.component.viewholder

import android.view.View
import android.widget.TextView
import com.sollario.readerui.R

/**
 * A bookmarked page's row: the page's title, date and image, and the title of the publication it
 * belongs to.
 */
open class BookmarkViewHolder(itemView: View, onClickListener: View.OnClickListener?) : ContentViewHolder(itemView, onClickListener) {

    var mContentTitle: TextView? = itemView.findViewById(R.id.ps_bookmark_contentTitle)
}
