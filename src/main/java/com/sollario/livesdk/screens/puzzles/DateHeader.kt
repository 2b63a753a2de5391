/*
 * Draws a full-width row with two buttons that both call the same onDateChangedClicked callback.
 * The first is a compact tertiary-colored button showing a calendar icon and the caller's
 * dateString. The second is a fixed-height primary-colored button carrying the shared
 * changeDateButtonLabel. Colors come from LocalCustomColorPalette, and the icon and date text
 * change color with LocalIsDarkMode. The composable keeps no state of its own, so the caller owns
 * both the date text and what a click does.
 */
package com.sollario.livesdk.screens.puzzles

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

/**
 * Label for the second button, declared as a RowScope lambda so it can be passed straight into a
 * Button content slot. It reads the palette when invoked, so it must run inside composition under
 * a theme that provides LocalCustomColorPalette.
 */
internal val changeDateButtonLabel: @Composable (RowScope.() -> Unit) = {
    val palette = LocalCustomColorPalette.current
    Text(
        text = "Change Date",
        color = palette.inverseTextColor,
        fontSize = 12.sp,
        style = MaterialTheme.typography.headlineSmall,
    )
}

@Composable
fun DateHeader(
    dateString: String,
    onDateChangedClicked: () -> Unit
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 5.dp, end = 5.dp, bottom = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val palette = LocalCustomColorPalette.current
        // The 10.dp minimum height lets this button shrink to its icon and text plus 6.dp of
        // vertical padding, unlike the second button, which is pinned to 34.dp.
        Button(
            onClick = onDateChangedClicked,
            modifier = Modifier
                .wrapContentSize()
                .defaultMinSize(
                    minWidth = ButtonDefaults.MinWidth,
                    minHeight = 10.dp
                ),
            colors = ButtonDefaults.buttonColors(
                containerColor = palette.tertiaryColor
            ),
            contentPadding = PaddingValues(
                start = 10.dp,
                end = 10.dp,
                top = 6.dp,
                bottom = 6.dp
            )
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In dark mode the icon takes inverseTextColor, otherwise inverseWhiteColor. The
                // date text below picks inverseTextColor or textColor by the same flag, so both
                // change together when the mode changes.
                Icon(
                    imageVector = ImageVector.vectorResource(com.sollario.livesdk.R.drawable.calender_icon),
                    contentDescription = "Calendar",
                    modifier = Modifier.size(22.dp),
                    tint = if (LocalIsDarkMode.current) palette.inverseTextColor else palette.inverseWhiteColor,
                )

                Spacer(modifier = Modifier.width(5.dp))

                Text(
                    text = dateString,
                    color = if (LocalIsDarkMode.current) palette.inverseTextColor else palette.textColor,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
        }

        Spacer(modifier = Modifier.width(10.dp))

        // Held at 34.dp tall by both the minimum-size and the height modifiers. It is wired to the
        // same callback as the date button, so tapping either one has the same effect.
        Button(
            onClick = onDateChangedClicked,
            modifier = Modifier
                .wrapContentSize()
                .defaultMinSize(
                    minWidth = ButtonDefaults.MinWidth,
                    minHeight = 34.dp
                )
                .height(34.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(
                start = 10.dp,
                end = 10.dp,
                top = 6.dp,
                bottom = 6.dp
            )
        ) {
            changeDateButtonLabel()
        }
    }

}
