/*
 * Shows an empty-state screen: a column centred horizontally, holding a round shadowed badge, two
 * messages, and a tappable row that prompts the user to follow topics. Every text comes from a
 * string resource and is then passed through TranslateString.getTranslation. Colours come from
 * LocalCustomColorPalette. The screen keeps no state of its own and only reports taps through the
 * followPressed callback.
 */
package com.sollario.livesdk.screens.topicselector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun NoTopicsSelectedScreen(followPressed:() -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The badge is drawn first, so it sits at the top of the column above the messages.
        ShadowSample()

        // The resource is resolved first, and the resolved text is then given to getTranslation.
        // Whatever that lookup returns is what gets displayed.
        Text(
            text = TranslateString.getTranslation(stringResource(R.string.ps_not_following_any_topics)),
            modifier = Modifier.padding(16.dp),
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
            style = MaterialTheme.typography.bodyLarge
        )

        // This is the secondary hint, set at 14sp so it reads as smaller than the 18sp lines
        // around it.
        Text(
            text = TranslateString.getTranslation(stringResource(R.string.ps_improve_hint)),
            modifier = Modifier.padding(16.dp),
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
            style = MaterialTheme.typography.bodyLarge
        )

        // The clickable covers the whole row, so a tap on either the label or the arrow fires the
        // callback. The row is only as wide as its content, and the parent column centres it.
        Row(
            modifier = Modifier.clickable {
                followPressed()
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = TranslateString.getTranslation(stringResource(R.string.ps_follow_topics)),
                modifier = Modifier.padding(top= 16.dp, end = 8.dp, bottom = 16.dp),
                color = LocalCustomColorPalette.current.textColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
                style = MaterialTheme.typography.bodyLarge
            )

            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = "Trailer Icon",
                tint = LocalCustomColorPalette.current.iconTintColor
            )
        }
    }
}

@Composable
private fun ShadowSample() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Modifier order matters here. The shadow clips to CircleShape before the background is
        // drawn, so the fill comes out circular.
        Box(
            modifier = Modifier
                .shadow(elevation = 10.dp, shape = CircleShape)
                .background(color = LocalCustomColorPalette.current.shadowColor)
                .size(100.dp),
            contentAlignment = Alignment.Center
        ) {
            // The box's contentAlignment centres this 32dp icon inside the 100dp circle, which
            // leaves 34dp on each side.
            Icon(painter = painterResource(R.drawable.playlistadd), "", modifier = Modifier.size(32.dp), tint = LocalCustomColorPalette.current.iconTintColor)
        }
    }
}
