/*
 * Handles screen events from a flow. Snackbar events show a short snackbar and run their cancel
 * action when the user taps its action. Action-bar events set the shared visibility flag, and
 * every other event is ignored.
 */
package unnamed

import android.util.Log
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.presentation.ScreenEvents
import kotlinx.coroutines.flow.FlowCollector

class ScreenEventCollector (
    private val showActionBar: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val currentCancelAction: MutableState<(() -> Unit)?>
): FlowCollector<ScreenEvents> {
    override suspend fun emit(events: ScreenEvents) {
        when (events) {
            is ScreenEvents.ShowSnackbar -> {
                // Stored before the snackbar appears so SnackbarContent shows Cancel for exactly
                // this snackbar.
                currentCancelAction.value = events.cancelAction
                // showSnackbar suspends until the snackbar times out, is dismissed or has its
                // action performed.
                val result =
                    snackbarHostState.showSnackbar(message = events.message, duration = SnackbarDuration.Short)

                if (result == SnackbarResult.ActionPerformed) {
                    events.cancelAction?.let {
                        Log.d("ArticleViewerScreen", "User clicked Cancel - executing cancelAction")
                        it.invoke()
                    }
                }

                // Cleared whatever the result, so a later snackbar without an action shows no
                // Cancel.
                currentCancelAction.value = null
            }
            is ScreenEvents.SendActionBarStatus -> {
                showActionBar.value = events.status
            }

            else -> {

            }
        }
    }
}
