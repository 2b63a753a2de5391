/*
 * Runs on each pager page change. It looks up the article at that index in the view model's list
 * and publishes it into the shared dataItem state. It then bumps refreshTrigger so anything
 * observing either state updates.
 */
package unnamed

import android.util.Log
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel

class PagerPageChangeListener (
    private val viewModel: ArticleViewerViewModel,
    private val dataItem: MutableState<ArticlesItem?>,
    private val refreshTrigger: MutableState<Int>
): (Int) -> Unit {
    override fun invoke(index: Int) {
        // A null article list gives a null item, and dataItem is then set to null.
        val newItem = viewModel.articleList.value?.get(index)

        Log.d(
            "ArticleViewerScreen", "Article pager changed to index $index, " +
                    "setting dataItem to: ${newItem?.headline}, " +
                    "bookmark status: ${newItem?.bookmarkStatus}"
        )

        // Fresh instance so the state change is observed; falls back to the original item
        dataItem.value = newItem?.let {
            try {
                it.copy()
            } catch (e: Exception) {
                it
            }
        }
        // Incremented on every page change, even when the same article comes back, so readers
        // keyed on it always run again.
        refreshTrigger.value++
    }
}
