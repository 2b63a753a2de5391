/*
 * Draws each snackbar as a CustomSnackBar in the primary colour. Cancel is shown only while
 * ScreenEventCollector holds a cancel action, and its action goes through SnackbarDismissAction.
 */
package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.sollario.livesdk.ui.shared.CustomSnackBar

class SnackbarContent(
    private val currentCancelAction: MutableState<(() -> Unit)?>,
    private val snackbarHostState: SnackbarHostState
): @Composable (SnackbarData) -> Unit {
    @Composable
    override fun invoke(it: SnackbarData) {
        // remember keeps one dismiss action across recompositions; it reads the host's current
        // snackbar when tapped, so it needs no keys.
        CustomSnackBar(
            message = it.visuals.message,
            color = MaterialTheme.colorScheme.primary,
            showCancel = (currentCancelAction.value != null),
            onAction = remember { SnackbarDismissAction(snackbarHostState) })
    }
}
