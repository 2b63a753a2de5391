/*
 * Shows up to three lines of a card's description as a story snippet. HTML markup is stripped, and
 * the snippet style string is read through FontUtils.
 */
package com.sollario.livesdk.ui.shared

import android.text.Html
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.util.FontUtils

/** The card's story snippet (its description as plain text), when the card opts in. */
@Composable
fun StorySnippet(
    modifier: Modifier = Modifier,
    data: ArticleCardData?,
) {
    // A null card draws nothing.
    if (data == null) return
    // The card's showStorySnippet must be true (null counts as false), and the description must
    // hold non-blank text.
    if (data.cardInfo?.showStorySnippet == true && !data.description.isNullOrBlank()) {
        // Legacy HTML mode turns tags and entities into plain text. Text beyond three lines is cut
        // with an ellipsis, and the fixed 14 sp overrides the typography size.
        Text(
            text = Html.fromHtml(data.description, Html.FROM_HTML_MODE_LEGACY).toString(),
            style = MaterialTheme.typography.bodyMedium,
            fontSize = 14.sp,
            fontStyle = FontUtils.convertStyleToFontStyle(data.storySnippetStyle),
            fontWeight = FontUtils.convertStyleToFontWeight(data.storySnippetStyle),
            overflow = TextOverflow.Ellipsis,
            modifier = modifier,
            maxLines = 3,
        )
    }
}
