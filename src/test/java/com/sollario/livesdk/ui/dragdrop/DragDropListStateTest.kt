/*
 * Drives DragDropListState inside a real Compose list hosted in a Robolectric activity. The state
 * wraps the lazy list state and reports reorders through its onMove callback, which here moves
 * entries in the backing list. The test picks up one row, moves it down by one row height, and
 * checks both the list order and the index the state keeps for the dragged row, then ends the
 * drag.
 */
package com.sollario.livesdk.ui.dragdrop

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.util.move
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DragDropListStateTest {

    @Test
    fun draggingATopicPastTheNextOneReordersTheList() {
        val topics = mutableListOf("News", "Sport", "Business", "Weather")
        lateinit var state: DragDropListState
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            state = rememberDragDropListState(rememberLazyListState(), onMove = { from, to -> topics.move(from, to) })
            LazyColumn(state = state.lazyListState, modifier = Modifier.height(400.dp)) {
                items(topics) { Text(it, Modifier.height(50.dp)) }
            }
        }
        // Idling the main looper lets composition and layout finish, so visible item info exists;
        // rowSize is the row height in pixels as laid out, not converted from dp.
        shadowOf(Looper.getMainLooper()).idle()
        val rowSize = state.lazyListState.layoutInfo.visibleItemsInfo.first().size.toFloat()

        // "News" is picked up and carried one and a half rows down: it lands after "Sport"
        state.onDragStart(0)
        state.onDrag(Offset(0f, rowSize))
        assertEquals(listOf("Sport", "News", "Business", "Weather"), topics)
        // After the move, the state follows the dragged row to its new index, 1.
        assertEquals(1, state.currentIndexOfDraggedItem)

        // Letting go ends the drag without moving anything else
        state.onDragInterrupted()
        // Once the drag is interrupted, the state no longer tracks a dragged index.
        assertEquals(null, state.currentIndexOfDraggedItem)
        assertEquals(listOf("Sport", "News", "Business", "Weather"), topics)
    }
}
