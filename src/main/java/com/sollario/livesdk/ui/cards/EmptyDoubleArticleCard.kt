/*
 * Renders an empty article card: a padded, square-cornered Material3 Card in the theme background
 * color, filled with the shared placeholder content.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
fun EmptyDoubleArticleCard() {
    // Card lays out its content as a column, so the image block and text block stack vertically.
    Card(modifier = Modifier
        .padding(16.dp),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
        content = ComposableSingletons.placeholderArticleContent)
}
