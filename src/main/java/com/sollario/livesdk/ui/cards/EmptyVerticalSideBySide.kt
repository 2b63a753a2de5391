package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Placeholder for a pair of side-by-side cards while a feed loads. */
@Composable
fun EmptyVerticalSideBySide() {
    Row(modifier = Modifier.fillMaxWidth()) {
        EmptyDoubleArticleCard()
        EmptyDoubleArticleCard()
    }
}
