package com.sollario.timessdk.ui.viewholder

import android.view.View

/** A divider between groups of settings rows: a line, not tappable. */
open class SettingsMenuDividerViewHolder(
    itemView: View,
    onClickListener: View.OnClickListener?
) : SettingsMenuButtonViewHolder(itemView, null) {

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        itemView.setOnClickListener(null)
    }
}
