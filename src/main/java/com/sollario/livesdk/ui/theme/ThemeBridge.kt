package com.sollario.livesdk.ui.theme

import androidx.compose.runtime.Composable

/**
 * Holds an optional wrapper that applies the app theme around composable content.
 */
object ThemeBridge {
    /**
     * Null until assigned. When set, the wrapper receives the content lambda to render.
     */
    var wrapWithAppTheme: (@Composable (@Composable () -> Unit) -> Unit)? = null
}
