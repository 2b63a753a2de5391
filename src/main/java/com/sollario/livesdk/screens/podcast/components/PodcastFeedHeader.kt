/*
 * Builds the header at the top of a podcast feed: a cropped cover image, the title, the HTML
 * description, a "read more"/"read less" toggle and a divider bar. The description is converted
 * from HTML to plain text and shows two lines until the toggle is tapped. One remembered flag,
 * expandedState, connects the toggle's click handler to the description's line limit and the
 * toggle's label, and animateContentSize animates the height change between them.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.podcast.components

import android.text.Html
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.R
import com.sollario.livesdk.screens.podcast.PodcastWithEpisodes
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun PodcastFeedHeader(
    podcast: PodcastWithEpisodes
) {

    val bodyText = podcast.description
    // Html.fromHtml turns the description markup into a Spanned. Interpolating it into a string
    // below calls toString(), so only the plain text reaches Text and styling spans are dropped.
    val htmlText = Html.fromHtml(
        bodyText,
        Html.FROM_HTML_MODE_LEGACY
    )
    // Keyed on the title, so a podcast with a different title starts collapsed, while one with the
    // same title keeps the current state.
    var expandedState by remember(podcast.title) { mutableStateOf(false) }

    val textColor = LocalCustomColorPalette.current.textColor

    Column(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        GlideImage(
            podcast.imageUrl,
            "",
            modifier = Modifier
                .size(200.dp),
            contentScale = ContentScale.Crop
        )

        Spacer(
            modifier = Modifier
                .size(4.dp)
        )

        val title = podcast.title

        // Only an empty title is skipped. A whitespace-only title still renders as a padded, blank
        // line.
        if (title.length > 0) {
            Text(
                modifier = Modifier
                    .padding(8.dp),
                text = title,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(
            modifier = Modifier
                .size(2.dp)
        )

        // Collapsed shows 2 lines; expanded uses Int.MAX_VALUE as "no limit".
        Text(
            ("${(htmlText)}"),
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 0.dp)
                .animateContentSize(),
            color = textColor,
            fontSize = 14.sp,
            maxLines = if (expandedState) Int.MAX_VALUE else 2,
            style = MaterialTheme.typography.bodyMedium
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // The label follows expandedState, so it reads "less" only while the description is
            // fully shown. The resource string is passed through TranslateString.getTranslation
            // before display.
            val textReadMore = if (expandedState) {
                TranslateString.getTranslation(stringResource(R.string.ps_readLess))
            } else {
                TranslateString.getTranslation(stringResource(R.string.ps_readMore))
            }

            // clickable comes before padding, so the tap area includes the 8dp bottom padding.
            // drawBehind comes after it, so its size is the inner text box.
            Text(
                text = textReadMore,
                modifier = Modifier
                    .clickable(onClick = { expandedState = !expandedState })
                    .padding(bottom = 8.dp)
                    .drawBehind {
                        // At density 2 and font scale 1, the stroke is 2px and the line sits 4px
                        // (2.sp) above the text box's bottom edge.
                        val strokeWidth = 1.dp.toPx()

                        // Draw a 1.dp thick underline 2.sp above the bottom edge
                        drawLine(
                            color = textColor,
                            start = Offset(0f, size.height - 2.sp.toPx()),
                            end = Offset(size.width, size.height - 2.sp.toPx()),
                            strokeWidth = strokeWidth
                        )
                    },
                color = textColor,
                fontSize = 14.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // This Spacer serves as the divider. The 8dp vertical padding is outside the background,
        // so only the 6dp-tall strip is filled with dividerColor.
        Spacer(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(6.dp)
                .background(LocalCustomColorPalette.current.dividerColor)
        )

    }
}
