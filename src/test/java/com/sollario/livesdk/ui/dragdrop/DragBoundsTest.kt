/*
 * Checks the vertical offset range that two drag-bounds strategies allow a dragged row, using
 * hand-built layout info: ten rows of 100 in a viewport from 0 to 1000. Each result pairs the
 * farthest move up (negative) with the farthest move down, both measured from the row's current
 * position.
 */
package com.sollario.livesdk.ui.dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DragBoundsTest {

    /**
     * Item info built only from index, offset and size, with the index also serving as its key.
     */
    private class Item(override val index: Int, override val offset: Int, override val size: Int) : LazyListItemInfo {
        override val key: Any = index
    }

    private class Layout(override val visibleItemsInfo: List<LazyListItemInfo>) : LazyListLayoutInfo {
        override val viewportStartOffset = 0
        override val viewportEndOffset = 1000
        override val totalItemsCount = visibleItemsInfo.size
    }

    // Rows of 100 from the top of a 1000-high list; the dragged row sits at 300
    private val rows = (0 until 10).map { Item(it, it * 100, 100) }
    private val dragged = rows[3]

    @Test
    fun aDraggedTopicStaysInsideTheList() {
        // A row whose top is at 300 can rise 300 to reach 0, and fall 600 until its bottom (300 +
        // 100 + 600) meets the viewport end at 1000.
        assertEquals(-300f to 600f, ViewportDragBounds.calculateBounds(dragged, 300, 100, Layout(rows)))
    }

    @Test
    fun aDraggedTopicCannotRiseAboveTheFirstRowWhileItShows() {
        // With row 0 visible from 0 to 100, the upper limit is that row's bottom, so the row can
        // rise 300 − 100 = 200.
        assertEquals(-200f to 600f, FirstItemAnchoredDragBounds.calculateBounds(dragged, 300, 100, Layout(rows)))
        // Scrolled past the first row, the top of the list is the limit
        assertEquals(-300f to 600f, FirstItemAnchoredDragBounds.calculateBounds(dragged, 300, 100, Layout(rows.drop(1))))
    }
}
