/*
 * Shows a comment count as a small white label on a translucent dark rounded background; the
 * caller's modifier decides where it sits.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The number of comments on an article, drawn over a corner of its image. */
@Composable
fun CommentCountBadge(count: Int, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before the background and padding, so its position and size
    // wrap the whole badge; a count of 0 still shows "0".
    Text(
        text = count.toString(),
        color = Color.White,
        fontSize = 12.sp,
        modifier = modifier
            .background(Color(0xCC000000), RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
