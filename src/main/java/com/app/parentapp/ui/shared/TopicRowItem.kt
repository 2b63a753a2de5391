/*
 * Renders one topic as a full-width row with its name on the left and a switch on the right. The
 * caller owns the selection state: it passes the state in as isSelected and gets each flip back
 * through onToggle, so the row keeps no state of its own.
 */
package com.app.parentapp.ui.shared

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.parentapp.viewmodels.TopicItem
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

@Composable
fun TopicRowItem(
    topic: TopicItem,
    isSelected: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width the switch leaves, which pushes the switch to
        // the row's end; long names wrap instead of crowding it.
        Text(
            modifier = Modifier
                .padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
                .weight(1f),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = LocalCustomColorPalette.current.textColor,
                fontSize = 16.sp
            ),
            text = topic.name
        )
        // The switch only mirrors isSelected, so it stays put unless the caller updates that value
        // inside onToggle.
        Switch(
            checked = isSelected,
            onCheckedChange = onToggle
        )
    }
}
