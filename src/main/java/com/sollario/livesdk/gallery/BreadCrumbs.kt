package com.sollario.livesdk.gallery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.livesdk.article.ImagesItem

/** The caption and credit of the image on screen, then its place in the gallery ("2 / 5"). */
@Composable
internal fun BreadCrumbs(images: List<ImagesItem>?, pagerState: PagerState) {
    val list = images ?: return
    val item = list.getOrNull(pagerState.currentPage)
    val label = listOfNotNull(item?.imageCaption, item?.imageCredit, "${pagerState.currentPage + 1} / ${list.size}")
        .filter { it.isNotBlank() }.joinToString("\n")
    AndroidView(
        factory = BreadCrumbsFactory,
        modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.6f)).padding(8.dp),
        update = { it.text = label }
    )
}
