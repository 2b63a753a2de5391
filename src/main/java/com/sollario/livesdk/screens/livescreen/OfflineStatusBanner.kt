/*
 * Draws a full-width strip in the divider colour: an offline icon and the translated offline
 * message sit on the left, and the translated last-updated label with the view model's formatted
 * time sits on the right. The horizontal inset depends on whether the device is a tablet. The
 * function extends AnimatedVisibilityScope, so it can only be called inside an AnimatedVisibility
 * content block.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

/**
 * Composable content function for the offline status banner.
 */
@Composable
internal fun AnimatedVisibilityScope.OfflineStatusBanner(
    isTablet: Boolean,
    paddingValue: Dp,
    viewModel: LiveScreenViewModel
) {
    // The fixed 48 dp height is what the row's fillMaxSize and the icon's fillMaxHeight resolve
    // against.
    return Box(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(LocalCustomColorPalette.current.dividerColor),
        contentAlignment = Alignment.TopStart,
    ) {

        // Phones get a fixed 16 dp side inset, and tablets use the caller's paddingValue (for
        // example, 64.dp gives 64 dp on each side). The 8 dp vertical padding leaves 32 dp of
        // content height.
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = if (!isTablet) 16.dp else paddingValue, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's height fills the 32 dp inner height, so its size follows the banner
            // height rather than a set icon size.
            Icon(
                ImageVector.vectorResource(R.drawable.offline_no_wifi),
                contentDescription = "you're offline",
                tint = LocalCustomColorPalette.current.inverseWhiteColor,
                modifier = Modifier.fillMaxHeight().padding(end = 4.dp).align(Alignment.CenterVertically)
            )
            Text(
                text = TranslateString.getTranslation(stringResource(R.string.ps_offline_message_title)),
                modifier = Modifier
                    .padding(start = 4.dp)
                    .align(Alignment.CenterVertically),
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center
            )

            // This weighted spacer takes all leftover width, which pushes the last-updated text to
            // the right edge.
            Spacer(Modifier.weight(1f))

            // The label and time are joined with a colon, and the time is fetched from the view
            // model each time this recomposes.
            Text(
                text = "${TranslateString.getTranslation(stringResource(R.string.ps_lastUpdated))}: ${viewModel.getLastUpdatedFormatted()}",
                modifier = Modifier.align(Alignment.CenterVertically),
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center
            )
        }
    }
}
