/*
 * Exposes the pager's current page as a function returning Int.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState

class ArticlePagerCurrentPage(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
