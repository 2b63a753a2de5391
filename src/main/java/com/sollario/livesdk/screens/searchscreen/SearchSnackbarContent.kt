/*
 * Renders each snackbar from the host through CustomSnackBar, using the message text and the
 * theme's primary colour.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import com.sollario.livesdk.ui.shared.CustomSnackBar

private class SearchSnackbarContent(
    private val snackbarHostState: SnackbarHostState
) : @Composable (SnackbarData) -> Unit {
    @Composable
    override fun invoke(snackbarData: SnackbarData) {
        CustomSnackBar(
            message = snackbarData.visuals.message,
            color = MaterialTheme.colorScheme.primary,
            onAction = {
                snackbarHostState.currentSnackbarData?.performAction()
            }
        )
    }
}
