/*
 * Renders a titled section whose body can be shown or hidden by tapping its header row. The
 * composable keeps an expanded flag in remembered state and derives an animated arrow angle from
 * it. It draws the body by calling the content lambda with the items list only while the section
 * is open. A forceExpanded caller can keep the body visible whatever the flag says, and an
 * optional drag handle takes its modifier from a DragDropListState keyed by the title.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.ui.dragdrop.DragDropListState
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * The type parameter lets items pass unchanged to content; this composable never reads the list
 * itself.
 */
@Composable
fun <T> CollapsibleSection(
    title: String,
    items: List<T>,
    modifier: Modifier = Modifier,
    initiallyExpanded: Boolean = false,
    forceExpanded: Boolean = false,
    titleFontSize: TextUnit = 20.sp,
    showDragHandle: Boolean = false,
    showExpandButton: Boolean = true,
    dragDropState: DragDropListState? = null,
    content: @Composable (List<T>) -> Unit
) {
    val customColorPalette = LocalCustomColorPalette.current
    // remember reads initiallyExpanded only on the first composition, so later changes to that
    // argument do not reset the flag.
    var isExpanded by remember { mutableStateOf(initiallyExpanded) }
    // The angle animates between 0 and 180 degrees, so the down arrow turns to point up while
    // isExpanded is true. Only isExpanded drives this angle, not forceExpanded.
    val expandIconRotation by animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        label = "arrow_rotation"
    )

    // The header row is drawn in every state. Taps toggle the flag only when showExpandButton is
    // true; with it false, taps do nothing. indication = null removes any visual press feedback.
    Column(modifier = modifier) {
        // Always show header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.liveSdk_topic_category_header_height))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { if (showExpandButton) isExpanded = !isExpanded }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all leftover width, which pushes the icons to the row's
            // end.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineMedium.copy(
                    color = customColorPalette.textColor,
                    fontSize = titleFontSize,
                    fontWeight = FontWeight.Bold
                )
            )

            if (showDragHandle) {
                // With a null dragDropState the handle gets an empty Modifier and is only drawn.
                // Otherwise it gets the modifier from draggable, with the title passed as its key.
                Icon(
                    painter = painterResource(id = R.drawable.queue_icon),
                    contentDescription = "Drag Handle",
                    modifier = Modifier
                        .then(
                            dragDropState?.draggable(
                                modifier = Modifier,
                                key = title
                            ) ?: Modifier
                        )
                        .padding(end = dimensionResource(R.dimen.liveSdk_drag_handle_padding))
                        .size(dimensionResource(R.dimen.liveSdk_drag_handle_size)),
                    tint = colorResource(R.color.ps_drag_handle_color)
                )
            }
            if (showExpandButton) {
                // The label reads Collapse whenever the body is visible, including when
                // forceExpanded alone keeps it open.
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = if (forceExpanded || isExpanded) "Collapse" else "Expand",
                    modifier = Modifier
                        .rotate(expandIconRotation)
                        .padding(end = 8.dp),
                    tint = customColorPalette.iconColor
                )
            }
        }

        // Only show content if forceExpanded or expanded
        if (forceExpanded || isExpanded) {
            // When the section is closed, content is not composed at all, so any state it
            // remembers is dropped and starts fresh when the section opens again.
            content(items)
        }
    }
}
