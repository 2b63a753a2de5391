package com.sollario.psreadersdkcontainer.viewholder

import android.view.View
import android.view.ViewGroup
import com.sollario.psreadersdkcontainer.R
import com.sollario.readerui.component.viewholder.ContentViewHolder

open class ContainerContentViewHolder: ContentViewHolder {

    /**
     *
     * Constructor for the container content view holder.
     *
     * @param itemView The view passed to create the viewHolder.
     * @param onClickListener The OnClickListener implementation.
     *
     */
    constructor (itemView: View, onClickListener: View.OnClickListener?) : super(itemView, onClickListener) {}

    constructor (view: View) : super(view) {}

    /**
     * Runs after super.init so this layout's imageViewContainer is the one stored in
     * mImageViewContainer; null if the layout has no view with that id.
     */
    override fun init(v: View) {
        super.init(v)
        mImageViewContainer = v.findViewById<ViewGroup>(R.id.imageViewContainer)
    }
}
