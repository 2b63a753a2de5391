/*
 * Passes the url, heading and subheading arguments straight to the webview loader, which fills the
 * whole screen.
 */
package com.sollario.livesdk.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.sollario.livesdk.screens.WebviewLoader

@Composable
fun AnimatedContentScope.WebviewRouteContent(it: NavBackStackEntry){
    val url = it.arguments?.getString("url")
    val heading = it.arguments?.getString("heading")
    val subheading = it.arguments?.getString("subheading")
    // No argument is checked here: each may be null and is passed on as it is.
    WebviewLoader(modifier = Modifier.fillMaxSize(), url, heading, subheading)
}
