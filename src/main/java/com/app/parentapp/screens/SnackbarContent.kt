/*
 * Renders snackbars with the shared custom snackbar in the theme's primary colour and sends its
 * action back to the host state.
 */
package com.app.parentapp.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sollario.livesdk.ui.shared.CustomSnackBar

internal class SnackbarContent(
    private val snackbarHostState: SnackbarHostState,
) : @Composable (SnackbarData) -> Unit {
    @Composable
    override fun invoke(it: SnackbarData) {
        CustomSnackBar(
            message = it.visuals.message,
            color = MaterialTheme.colorScheme.primary,
            onAction = remember { { snackbarHostState.currentSnackbarData?.performAction() } })
    }
}
