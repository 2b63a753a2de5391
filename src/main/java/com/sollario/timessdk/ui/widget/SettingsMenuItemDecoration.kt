package com.sollario.timessdk.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the settings rows: horizontal padding on both sides, vertical padding above each row
 * (above the first too when includeFirst), and extra space below the last.
 */
open class SettingsMenuItemDecoration(
    protected val horizontalPadding: Int,
    protected val verticalPadding: Int,
    protected val includeFirst: Boolean,
    protected val lastBottomPadding: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = horizontalPadding
        outRect.right = horizontalPadding
        outRect.top = if (position == 0 && !includeFirst) 0 else verticalPadding
        outRect.bottom = if (position == state.itemCount - 1) lastBottomPadding else 0
    }
}
