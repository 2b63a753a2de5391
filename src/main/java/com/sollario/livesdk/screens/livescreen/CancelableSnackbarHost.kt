/*
 * Shows the live screen's snackbar host using a custom snackbar. Its cancel button appears only
 * while a cancel action is stored. Tapping the button performs the action on the snackbar
 * currently shown, so the code awaiting showSnackbar receives ActionPerformed.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.sollario.livesdk.ui.shared.CustomSnackBar

internal class CancelableSnackbarHost(
    private val snackbarHostState: SnackbarHostState,
    private val currentCancelAction: MutableState<(() -> Unit)?>
) {
    @Composable
    operator fun invoke() {
        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = { data ->
                CustomSnackBar(
                    message = data.visuals.message,
                    color = MaterialTheme.colorScheme.primary,
                    showCancel = currentCancelAction.value != null,
                    onCancel = remember { { snackbarHostState.currentSnackbarData?.performAction() } }
                )
            }
        )
    }
}
