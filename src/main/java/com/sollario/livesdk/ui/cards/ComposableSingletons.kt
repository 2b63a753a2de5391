/*
 * Defines a reusable skeleton layout for an article card while content is missing. A fixed 300 by
 * 150 dp block stands in for the image, and a padded column of three empty texts stands in for the
 * label, headline and footer line. Colors come from LocalCustomColorPalette at composition time,
 * so the skeleton follows whichever palette is provided.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * Holding the lambda in an object lets every caller share one instance instead of building a new
 * lambda each time.
 */
internal object ComposableSingletons {
    /**
     * The ColumnScope receiver matches the content slot of a Material3 Card, so the lambda can be
     * passed straight into one.
     */
    val placeholderArticleContent: @Composable (ColumnScope.() -> Unit) = @Composable { Column(modifier = Modifier
            .width(300.dp)
            .height(150.dp)
            .background(LocalCustomColorPalette.current.placeHolderColor)) {}
        // Sits below the image block; the 16 dp horizontal and 12 dp vertical padding inset the
        // text placeholders from the card edges.
        Column(modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)) {
            // The explicit fontSize and fontWeight override the matching fields of bodyMedium, so
            // this line sizes at 12 sp.
            Text(text = "",
                modifier = Modifier
                    .padding(bottom = 10.dp)
                    .background(LocalCustomColorPalette.current.placeHolderColor),
                color = LocalCustomColorPalette.current.textColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium)
            Text(text = "",
                modifier = Modifier
                    .padding(bottom = 10.dp)
                    .background(LocalCustomColorPalette.current.placeHolderColor),
                fontSize = 16.sp,
                lineHeight = 23.sp,
                style = MaterialTheme.typography.headlineLarge)
            // Adds 10 dp above and below the footer line, separating it from the headline
            // placeholder.
            Row(
                modifier =
                Modifier.padding(top = 10.dp,
                    bottom = 10.dp).padding(horizontal = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom) {
                // Material3 Text merges explicit parameters over the style, so the 14 sp argument
                // wins over the 13 sp in the copied style.
                Text(text = "",
                    color = LocalCustomColorPalette.current.secondaryTextColor,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.sp,
                        lineHeight = 19.sp))
            }
        }
    }
}
