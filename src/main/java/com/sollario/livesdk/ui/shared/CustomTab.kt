/*
 * Draws one pill-shaped Material3 tab. Its background colour, text colour and font weight depend
 * on whether it is selected and on the dark-mode flag from the composition locals. Both colour
 * choices check selection first, then light mode, and fall back to dark mode. The background is
 * chosen in the function body, while the text colour is read inside the tab's text slot. A click
 * reports the tab's own index to the caller through wasClicked.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

/**
 * One click handler can serve a whole row of tabs because each tab passes its index back. If index
 * is left at its default, every click reports 0.
 */
@Composable
fun CustomTab(
    selected: Boolean = false,
    index: Int = 0,
    tabName: String = "",
    wasClicked: (Int) -> Unit,
    textStyle: TextStyle? = null
) {

    // Define the color of the tab, using the primary color for selected tabs and the palette's tertiary color (dark grey in dark mode) for unselected ones
    val backgroundColor = when {
        (selected) -> {
            MaterialTheme.colorScheme.primary
        }

        (!LocalIsDarkMode.current) ->{
            LocalCustomColorPalette.current.tertiaryColor
        }

        else -> {
            colorResource(R.color.ps_theme_darkGrey)
        }
    }

    // The outer padding sits outside the rounded background, which leaves gaps around each pill,
    // and the inner 8dp padding spaces the text from the pill's edge. RoundedCornerShape(50) is a
    // percentage, so the ends are fully round. The click lambda is remembered against wasClicked
    // and index, so it is rebuilt only when one of them changes.
    Tab(
        selected = selected,
        onClick = remember(wasClicked, index) { { wasClicked(index) } },
        modifier = Modifier
            .height(50.dp)
            .padding(horizontal = 5.dp, vertical = 8.dp)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(50),
            )
            .padding(8.dp)
        ,
        text = {
            val textColor = when{
                (selected)->{
                    // Selected text uses the inverse text colour so that it contrasts with the
                    // primary-coloured pill. Whichever style applies, fontSize and fontWeight
                    // below override that style's own values.
                    LocalCustomColorPalette.current.inverseTextColor
                }

                (!LocalIsDarkMode.current) -> {
                    LocalCustomColorPalette.current.textColor
                }

                else ->{
                    // In dark mode, unselected text is white on the dark grey pill.
                    Color.White
                }
            }
            Text(
                text = tabName,
                fontSize = 12.sp,
                color = textColor,
                style = textStyle?: MaterialTheme.typography.bodyLarge,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        }
    )
}
