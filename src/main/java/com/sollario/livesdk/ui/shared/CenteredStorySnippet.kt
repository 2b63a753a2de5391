/*
 * Shows an article's description as centered plain text of up to three lines. It appears only when
 * the card's settings turn the snippet on and the description has text.
 */
package com.sollario.livesdk.ui.shared

import android.text.Html
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.util.FontUtils

@Composable
fun CenteredStorySnippet(
    modifier: Modifier = Modifier,
    data: ArticleCardData?,
) {
    // Null data draws nothing.
    if (data == null) return

    // A null `cardInfo` counts as turned off, and a blank description is skipped, so no empty Text
    // is laid out.
    if (data.cardInfo?.showStorySnippet == true&& !data.description.isNullOrBlank()) {
        // Converts HTML to plain text, so "<b>Hi</b> &amp; bye" becomes "Hi & bye"; `toString`
        // drops the spans, so bold or italic markup from the source is lost.
        val snip =  Html.fromHtml(data.description, Html.FROM_HTML_MODE_LEGACY).toString()
        // Font style and weight come from `storySnippetStyle`, and longer text is cut at three
        // lines with an ellipsis.
        Text(
            text = snip,
            style = MaterialTheme.typography.bodyMedium,
            fontSize = 14.sp,
            fontStyle = FontUtils.convertStyleToFontStyle(data.storySnippetStyle),
            overflow = TextOverflow.Ellipsis,
            fontWeight = FontUtils.convertStyleToFontWeight(data.storySnippetStyle),
            textAlign = TextAlign.Center,
            modifier = modifier,
            maxLines = 3,
        )
    }
}
