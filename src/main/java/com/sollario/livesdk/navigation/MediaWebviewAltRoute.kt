/*
 * Opens a URL-encoded url argument in the media webview, together with a one-entry map holding the
 * last selected tab.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.screens.play.MediaWebview
import java.net.URLDecoder

@Composable
fun AnimatedContentScope.MediaWebviewAltRoute(backStackEntry: NavBackStackEntry) {
    // An empty string is treated like a missing argument, so the route stays blank.
    val encoded = backStackEntry.arguments?.getString("url")
        ?.takeIf { it.isNotEmpty() }
    // UTF-8 percent-decoding, so "a%2Fb" becomes "a/b" and "+" becomes a space.
    val decoded = encoded?.let { URLDecoder.decode(it, "UTF-8") }
    if (decoded != null) {
        val currentTab = SollaRioSdk.getLastSelectedTab()
        // The %ITEM% key is paired with the SDK's last selected tab, read again on each
        // recomposition.
        val cleanedMap = hashMapOf("%ITEM%" to currentTab)
        MediaWebview(decoded, cleanedMap)
    }
}
