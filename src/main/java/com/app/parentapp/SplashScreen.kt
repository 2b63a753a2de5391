/*
 * Full-screen splash image chosen from three drawables by the current screen size and orientation.
 */
package com.app.parentapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun SplashScreen() {
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp.dp
        val screenHeight = configuration.screenHeightDp.dp

        // Widths above 600 dp count as tablet, and landscape means width strictly greater than
        // height. For example, 800x1280 dp gives splash_tab_port, 1280x800 gives splash_tab_lan,
        // and 400x800 or 800x400 gives splash_mob.
        val isTablet = screenWidth > 600.dp
        val isLandscape = screenWidth > screenHeight

        val imageRes = when {
                isTablet && isLandscape -> R.drawable.splash_tab_lan
                isTablet -> R.drawable.splash_tab_port
                else -> R.drawable.splash_mob
        }

        Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(imageRes),
                contentDescription = "Splash Screen",
                modifier = Modifier.fillMaxSize()
            )
        }
}
