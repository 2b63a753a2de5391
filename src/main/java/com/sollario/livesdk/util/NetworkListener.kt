/*
 * Composable that starts connectivity tracking for the given context and passes the current
 * ConnectionState to content, which recomposes when that state changes.
 */
package com.sollario.livesdk.util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun NetworkConnectivity(
    context: Context = LocalContext.current,
    content: @Composable (ConnectionState) -> Unit)
{

    LaunchedEffect(context) {
        NetworkConnectivity.initialize(context)
    }

    content(NetworkConnectivity.currentConnectionState.value)
}
