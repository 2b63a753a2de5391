/*
 * Draws a skeleton article card from blank blocks painted in the theme's placeholder colour: a
 * full-width image block, a short label bar, two headline bars and a footer row with a bar on the
 * left and a small block on the right. It takes no parameters and holds no state, so every call
 * draws the same layout, and the preview only calls it.
 */
package com.sollario.livesdk.ui.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.ui.theme.LocalCustomColorPalette

/**
 * Placeholder article card made of blank blocks filled with the placeholder colour.
 */
@Composable
fun EmptyArticleCard(
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // This empty Column stands in for the image; it has no children, so its 200 dp height
        // comes only from the modifier.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .background(LocalCustomColorPalette.current.placeHolderColor)
        ) {

        }
        Spacer(modifier= Modifier.size(8.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ){
            // The text is a single space, so the bar's size comes from the 100 dp width and one 12
            // sp line of the body style rather than from any content.
            Text(
                modifier = Modifier
                    .width(100.dp)
                    .background(LocalCustomColorPalette.current.placeHolderColor),
                text = " ",
                fontSize = 12.sp,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Normal,
            )
        }

        Spacer(modifier= Modifier.size(8.dp))

        // Padding is applied before the background, so the colour fills only the area inside the
        // 16 dp side insets and lines up with the label bar above.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .background(LocalCustomColorPalette.current.placeHolderColor),
            text = "",
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 30.sp,
            style = MaterialTheme.typography.headlineLarge,
        )

        // The 170 dp width includes the padding, so the painted bar is 170 − 16 − 16 = 138 dp
        // wide, and the 16 dp top gap stays unpainted.
        Text(
            modifier = Modifier
                .width(170.dp)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .background(LocalCustomColorPalette.current.placeHolderColor),
            text = "",
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 30.sp,
            style = MaterialTheme.typography.headlineLarge,
        )
        // Together with the next spacer, this leaves 8 + 16 = 24 dp between the headline bars and
        // the footer row.
        Spacer(modifier = Modifier.height(8.dp))

        Spacer(modifier = Modifier.height(16.dp))
        // SpaceBetween pushes the two children to opposite ends, and Bottom aligns their lower
        // edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp)
                .padding(horizontal = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            // As with the headline bars, the background follows the padding, so only 100 − 32 = 68
            // dp of this bar is coloured.
            Text(
                modifier = Modifier
                    .width(100.dp)
                    .padding(horizontal = 16.dp)
                    .background(LocalCustomColorPalette.current.placeHolderColor),
                text = "",
                color = LocalCustomColorPalette.current.secondaryTextColor,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp,
                    lineHeight = 19.sp
                ),
            )


            Column(
                Modifier
                    .width(24.dp)
                    .height(32.dp)
                    .padding(horizontal = 16.dp)
                    .background(LocalCustomColorPalette.current.placeHolderColor)) {

            }

        }

    }
}

/**
 * showBackground draws a background behind the card in the preview.
 */
@Preview(showBackground = true)
@Composable
fun MyPreview() {

    EmptyArticleCard()
}
