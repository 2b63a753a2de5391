/*
 * Supplies the content of an animated-visibility block as a TopBar. The bookmark flag and the
 * current article are read from state on each composition, so the bar follows pager and bookmark
 * changes. The other constructor values pass straight through.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

class TopBarContent(
    private val viewModel: ArticleViewerViewModel,
    private val color: Color,
    private val context: Context,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val snackbarHostState: SnackbarHostState,
    private val navigateUp: () -> Unit,
    private val isBookmarked: State<Boolean>,
    private val dataItem: MutableState<ArticlesItem?>
): @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun AnimatedVisibilityScope.invoke() {
        // Reading isBookmarked and dataItem inside this composable makes changes to either one
        // recompose the bar. The navigate-up wrapper is remembered per navigateUp instance, so the
        // bar gets the same object until a different lambda is supplied.
        TopBar(
            isBookmarked = isBookmarked.value,
            articlesItem = dataItem.value,
            viewModel = viewModel,
            backgroundColor = color,
            context = context,
            scrollBehavior = scrollBehavior,
            snackbarHostState = snackbarHostState,
            navigateUp = remember(navigateUp) { TopBarNavigateUp(navigateUp) }
        )
    }
}
