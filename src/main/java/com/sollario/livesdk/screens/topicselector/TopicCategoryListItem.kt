/*
 * Builds one category row of the topic list, looked up by index in items. In REORDERING mode the
 * row being dragged gets a raised z-index and a vertical offset equal to the drag displacement,
 * while the other rows get no offset. In other modes the plain Modifier is used.
 */
package com.sollario.livesdk.screens.topicselector

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.zIndex
import com.sollario.livesdk.data.TopicCategory
import com.sollario.livesdk.ui.dragdrop.DragDropListState
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel

@Composable
internal fun LazyItemScope.TopicCategoryListItem(
    index: Int,
    items: List<TopicCategory>,
    mode: TopicSelectorMode,
    dragDropState: DragDropListState,
    viewModel: TopicSelectorViewModel,
    context: Context,
    searchText: String,
) {
    val category = items[index]
    val modifier = if (mode == TopicSelectorMode.REORDERING) {
        // Rows that are not being dragged get null here, which ItemOffsetLambda turns into a zero
        // translation.
        val offsetOrNull = dragDropState.elementDisplacement.takeIf {
            index == dragDropState.currentIndexOfDraggedItem
        }
        Modifier
            .then(if (offsetOrNull != null) Modifier.zIndex(10f) else Modifier)
            .graphicsLayer(remember(offsetOrNull) { ItemOffsetLambda(offsetOrNull) })
    } else {
        Modifier
    }
    
    CategoryItem(
        modifier = modifier,
        category = category,
        mode = mode,
        viewModel = viewModel,
        context = context,
        index = index,
        searchText = searchText,
        isDragTarget = mode == TopicSelectorMode.REORDERING && index == dragDropState.currentIndexOfDraggedItem,
        dragDropState = dragDropState
    )
}
