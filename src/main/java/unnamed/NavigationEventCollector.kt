/*
 * Collects screen events from a flow and turns the two navigation requests into actions. Gallery
 * events go to the openGallery callback, and commenting events become a NavController route
 * change. Every other event is ignored.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.util.Util
import kotlinx.coroutines.flow.FlowCollector

class NavigationEventCollector (
    private val  openGallery: (String, String) -> Unit,
    private val navController: NavController,
    private val dataItem: MutableState<ArticlesItem?>
): FlowCollector<ScreenEvents> {
    override suspend fun emit(events: ScreenEvents) {
        // dataItem is read when the event arrives, so the commenting route uses whichever article
        // is current then; with no item, null is passed to safeEncodeNavParam.
        when (events) {
            is ScreenEvents.NavigateToGallery -> openGallery.invoke(events.imageJson, events.imageIndex)
            is ScreenEvents.NavigateToCommenting -> navController.navigate(
                Screens.CommentingScreen.route + "/" + Util.safeEncodeNavParam(
                    dataItem.value?.uniqueID
                )
            )
            else -> {

            }
        }
    }
}
