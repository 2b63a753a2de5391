/*
 * Draws one row segment made of an optional read-more button beside a thin grey line along the
 * row's bottom edge. The button appears only when `displayButton` is true and a translation of the
 * read-more string exists. Its label shrinks its own font after each layout that overflows the
 * width. The button and line split the row's width by weight.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun RowScope.ArticleBreakLine(displayButton: Boolean = true, readMoreButtonClick: () -> Unit) {
    // Row weights are relative, so 0.55 here and 0.45 on the button split the row 55/45; without
    // the button the line takes the whole share with weight 1.
    val breakModifier =
        Modifier
            .weight(
                if (displayButton) 0.55f else 1f
            )

    // Remembered so the shrunken size survives recomposition; starts at 13 sp.
    var fontSize by remember { mutableStateOf(13.0) }
    if (displayButton) {
        // With enforcement off, the button is not padded out to the minimum touch-target size and
        // can stay at its 30 dp minimum height.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            //Skip the button when there is no translation
            TranslateString.getTranslation(stringResource(R.string.ps_read_more_articles))?.let {

                // The 1 dp minimum width keeps the default button width from overriding the 0.45
                // weight.
                Button(
                    onClick = { readMoreButtonClick() },
                    shape = RectangleShape,
                    modifier = Modifier
                        .weight(0.45f)
                        .defaultMinSize(minWidth = 1.dp, minHeight = 30.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LocalCustomColorPalette.current.dividerColor
                    ),
                    contentPadding = PaddingValues(start = 5.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                ) {
                    // Centers the label and arrow on one vertical axis.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.headlineLarge.copy(
                                color = LocalCustomColorPalette.current.textColor,
                                fontSize = fontSize.sp,
                                lineHeight = 23.sp
                            ),
                            onTextLayout = { result ->
                                if (result.didOverflowWidth) {
                                    // Each overflowing layout cuts the size by 5% (13 → 12.35 →
                                    // about 11.73 sp), and the state change recomposes and
                                    // measures again until the text fits.
                                    fontSize *= 0.95
                                }
                            }
                        )
                        // Small gap between the label and the arrow.
                        Spacer(modifier = Modifier.width(4.dp))
                        // Tinted with the palette text colour so it matches the label.
                        Icon(
                            Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = "Read More",
                            tint = LocalCustomColorPalette.current.textColor
                        )
                    }
                }
            }
        }
    }


    // Padding comes before background, so the 3 dp bar is drawn inset 5 dp at the start and 16 dp
    // at the end. It sits at the row's bottom and is coloured by dark mode.
    Spacer(
        modifier = breakModifier
            .height(3.dp)
            .align(Alignment.Bottom)
            .padding(start = 5.dp, end = 16.dp)
            .background(if (LocalIsDarkMode.current) Color(0xFF3A3A3A) else Color(0xFFEFEFEF))
    )
}
