/*
 * Computes the spacing around each item of a RecyclerView. In a GridLayoutManager it reads the
 * span count and the item's span index; any other layout manager counts as one column at index 0.
 * The horizontal offset is split among the columns so that every column has the same total inset
 * and every gap between columns equals the offset. A top inset is added to the first spanCount
 * positions when asked for, and every item gets a bottom inset.
 */
package com.sollario.psreadersdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list or grid: horizontalOffset between columns, verticalOffset between
 * rows. includeEdge also pads the outer edges; includeTop (when given) pads above the first row.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalOffset;
    private final int mVerticalOffset;
    private final boolean mIncludeEdge;
    private final boolean mIncludeTop;

    public ItemOffsetDecoration(int horizontalOffset, int verticalOffset, boolean includeEdge) {
        this(horizontalOffset, verticalOffset, includeEdge, includeEdge);
    }

    public ItemOffsetDecoration(int horizontalOffset, int verticalOffset, boolean includeEdge, boolean includeTop) {
        mHorizontalOffset = horizontalOffset;
        mVerticalOffset = verticalOffset;
        mIncludeEdge = includeEdge;
        mIncludeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            // The span index comes from the lookup, so an item spanning several spans uses its
            // first column.
            column = glm.getSpanSizeLookup().getSpanIndex(position, spanCount);
        }
        if (mIncludeEdge) {
            // With edges, offset 30 and 3 columns, the left/right insets are 30/10, 20/20 and
            // 10/30: each column gets 40 in all and each gap between columns gets 30. Integer
            // division can lose a pixel when the offset does not divide evenly.
            outRect.left = mHorizontalOffset - column * mHorizontalOffset / spanCount;
            outRect.right = (column + 1) * mHorizontalOffset / spanCount;
        } else {
            // Without edges, offset 30 and 3 columns give 0/20, 10/10 and 20/0: the outer edges
            // are 0 and each gap is 30.
            outRect.left = column * mHorizontalOffset / spanCount;
            outRect.right = mHorizontalOffset - (column + 1) * mHorizontalOffset / spanCount;
        }
        if (position < spanCount && mIncludeTop) {
            outRect.top = mVerticalOffset;
        }
        // Every item gets a bottom inset, so the last row also has space below it.
        outRect.bottom = mVerticalOffset;
    }
}
