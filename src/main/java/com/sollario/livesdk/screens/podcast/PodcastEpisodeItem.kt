/*
 * Builds the top item of a podcast episode screen inside a lazy list. It shows the cover image, an
 * optional podcast title, the episode title, a date and duration line, a "listen now" button and,
 * last, the hosts and the HTML description. Content reads the episode from the State holder on
 * each composition, so changes to that state show up here. The button hands the view model,
 * context, image, episode state and title to DetailsAudioAction to build its click handler.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.podcast

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.sollario.livesdk.R
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.formatDurationInHourMinutes
import com.sollario.livesdk.util.podcastDateFormatter
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel

/**
 * Holds everything one episode header needs. podcastEpisode is kept as State rather than a plain
 * value so that Content reads it during composition and recomposes when it changes.
 */
internal class PodcastEpisodeItem(
    private val imageUrl: String,
    private val podcastTitle: String,
    private val podcastEpisode: State<PodcastEpisode?>,
    private val viewModel: PodcastViewerScreenViewModel,
    private val podcastImage: String
){

    /**
     * Requires podcastEpisode.value to be non-null whenever this is composed, since each `!!` read
     * throws a NullPointerException otherwise. Being an extension on LazyItemScope, it can only be
     * called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content(){
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        )  {
            DisplayImageFromUrl(imageUrl,Modifier.size(200.dp))
            // An empty podcast title drops this Text and its 18dp top padding. The episode title
            // below then sits directly under the image.
            if (podcastTitle.isNotEmpty()) {
                Text(
                    text = podcastTitle,
                    modifier = Modifier.padding(top=18.dp),
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            Text(
                text = podcastEpisode.value!!.title,
                modifier = Modifier.padding(top=16.dp).align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.titleLarge,
                fontSize = 20.sp,
            )
            val duration = formatDurationInHourMinutes(podcastEpisode.value!!.time)
            // Joins the two parts with a pipe. For example, a formatted date "Jan 5" and a
            // duration "1h 20m" give "Jan 5 | 1h 20m".
            val releaseDateAndDuration = podcastDateFormatter(podcastEpisode.value!!.formattedDate) + " | " + duration
            Text(
                text = releaseDateAndDuration,
                modifier = Modifier.padding(top=16.dp),
                style = MaterialTheme.typography.bodyLarge,
                fontSize = 14.sp,
                fontWeight = FontWeight.Light,
                color = LocalCustomColorPalette.current.secondaryTextColor
            )
            Spacer(Modifier.height(8.dp))
            // Read once here and shared by the click action and the description text color below.
            val context = LocalContext.current
            // Modifier order matters here. The padding comes before background, so it acts as an
            // outer margin. The background and the clickable area cover only the inner pill.
            // RoundedCornerShape(50) gives 50 percent corners, which makes the ends fully round.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 5.dp, vertical = 8.dp)
                    .background(color = MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(50))
                    .clickable(onClick = DetailsAudioAction(viewModel, context, podcastImage, podcastEpisode, podcastTitle)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.play_circle_podcast),
                    contentDescription = "Listen",
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(20.dp)
                        .align(Alignment.CenterVertically),
                    tint = LocalCustomColorPalette.current.inverseTextColor
                )
                Spacer(Modifier.width(2.dp))
                // The label is resolved from the string resource and then passed through
                // TranslateString. The icon's contentDescription stays the fixed "Listen".
                Text(
                    text = TranslateString.getTranslation(stringResource(R.string.ps_listenNow)),
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.bodyLarge,
                    fontSize = 14.sp,
                    color = LocalCustomColorPalette.current.inverseTextColor,
                    fontWeight = FontWeight.Normal
                )
            }
            // Uses Start alignment, overriding the outer column's centering so the hosts and
            // description are left-aligned.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(0.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // isNotBlank also hides the whole hosts section, heading included, when the
                // subtitle is only whitespace.
                if (podcastEpisode.value!!.itunesSubtitle.isNotBlank()) {
                    Text(
                        text = "Hosts",
                        modifier = Modifier.padding(top=32.dp),
                        style = MaterialTheme.typography.bodyLarge,
                        color = LocalCustomColorPalette.current.secondaryTextColor
                    )
                    Text(
                        text = podcastEpisode.value!!.itunesSubtitle,
                        modifier = Modifier.padding(top=8.dp),
                        style = MaterialTheme.typography.bodyLarge,
                        color = LocalCustomColorPalette.current.secondaryTextColor
                    )
                }
                // The episode description is HTML and is shown in a classic view.
                val htmlText = podcastEpisode.value?.description ?: ""
                // In legacy mode, block elements such as paragraphs are separated by blank lines.
                // A null description becomes an empty string first, so this yields empty text.
                val spanned = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
                // The color has to be resolved to an ARGB int here because the classic view below
                // does not follow the Compose theme.
                val textColor = if (LocalIsDarkMode.current) {
                    ContextCompat.getColor(context, android.R.color.white)
                } else {
                    ContextCompat.getColor(context, R.color.black)
                }
                // Keyed on textColor, so the same factory instance survives recompositions. A new
                // one is built only when switching dark mode changes the color.
                val htmlFactory = remember(textColor) { TitleTextViewFactory(textColor) }
                // AndroidView calls the factory to create the view. It runs the update callback
                // after creation and again on recomposition, and that callback is built from the
                // current spanned text.
                AndroidView(
                    factory = htmlFactory,
                    update = SetSpannedText(spanned),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                )
            }
        }
    }
}
