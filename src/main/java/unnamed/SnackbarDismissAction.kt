/*
 * Performs the action of the snackbar now showing, or does nothing when none is shown.
 */
package unnamed

import androidx.compose.material3.SnackbarHostState

class SnackbarDismissAction (
    private val snackbarHostState: SnackbarHostState
    ): () -> Unit {
    override fun invoke() {
        snackbarHostState.currentSnackbarData?.performAction()
    }
}
