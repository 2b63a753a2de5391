/*
 * Composable used inside an animated-visibility block: it unwraps the current image list from its
 * State and hands it, with the pager state, to BreadCrumbs.
 */
package com.sollario.livesdk.gallery

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.sollario.livesdk.article.ImagesItem

@Composable
internal fun AnimatedVisibilityScope.GalleryScreenBreadCrumbsContent(
    images: State<List<ImagesItem>>,
    pagerState: PagerState
) {
    BreadCrumbs(
        images.value,
        pagerState
    )
}
