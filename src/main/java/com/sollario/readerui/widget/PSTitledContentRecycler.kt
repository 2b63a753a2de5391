package com.sollario.readerui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.readerui.R

/**
 * The archive list of a newsstand screen: a recycler laid out as a grid or as a list.
 */
open class PSTitledContentRecycler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var mRecyclerView: RecyclerView? = RecyclerView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A grid of the given columns (the newsstand's grid size when none are given), else a list.
     */
    open fun setupLayoutManager(context: Context?, isGrid: Boolean, columnCount: Int?) {
        val ctx = context ?: this.context
        mRecyclerView?.layoutManager = if (isGrid) {
            GridLayoutManager(ctx, columnCount ?: ctx.resources.getInteger(R.integer.ps_newsstand_gridSize))
        } else {
            LinearLayoutManager(ctx)
        }
    }

    open fun setAdapter(adapter: BaseRecyclerViewAdapter<*, *>?) {
        mRecyclerView?.adapter = adapter
    }
}
