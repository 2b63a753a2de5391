@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.formatTime
import com.sollario.livesdk.viewmodels.PodcastBookmarksViewModel

/**
 * A composable function that displays a podcast download item in a card format.
 * The card contains the title, author, image, duration, and various action buttons.
 *
 * @param downloadEntity The DownloadEntity object containing the details of the podcast download.
 * @param viewModel The PodcastBookmarksViewModel object for handling podcast-related actions.
 */
@Composable
fun PodcastDownloadItem(
    downloadEntity: DownloadEntity,
    viewModel: PodcastBookmarksViewModel
) {
    // The context is read here during composition because a CompositionLocal cannot be read inside
    // the click lambda, which runs outside composition.
    val context = LocalContext.current

    // Card containing the download item information
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clickable { viewModel.playAudio(downloadEntity, context) }, // Play audio on card click
        shape = RectangleShape, // Set shape of the card
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background) // Set background color
    ) {
        // Column to hold the podcast information and action buttons
        Column {
            // The bottom padding separates the author/title/image row from the time bar below it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp) // Add padding to the bottom of the row
            ) {
                // This is weighted against the image's 0.2 so that long titles wrap instead of
                // squeezing the image.
                Column(
                    modifier = Modifier.weight(0.5f) // Give this column a weight of 0.5
                ) {
                    // Podcast author
                    Text(
                        text = downloadEntity.author ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp), // Add padding below the text
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = 14f.sp, // Set font size
                            fontWeight = FontWeight.Normal // Set font weight
                        ),
                    )

                    // Podcast title
                    Text(
                        text = downloadEntity.fileName ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 8.dp), // Add padding after the text
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = 16f.sp, // Set font size
                        ),
                    )
                }

                // Display podcast image
                val imageUrl = downloadEntity.metadata?.get("imageUrl") ?: ""
                // This weight and the text column's 0.5 split the row's width 5:2, so the text
                // gets about 71% and the image about 29%. The aspect ratio of 1 keeps the image
                // square. Null metadata or a missing "imageUrl" key passes an empty url.
                DisplayImageFromUrl(
                    url = imageUrl,
                    modifier = Modifier
                        .aspectRatio(1f)
                        .weight(0.2f)
                        .size(90.dp)
                )
            }

            // Display time bar for the podcast
            TimeBar(viewModel, downloadEntity)
        }
    }
}

/**
 * A composable function that displays a time bar with the podcast duration, play button, share button, and delete button.
 *
 * @param viewModel The PodcastBookmarksViewModel object for handling podcast-related actions.
 * @param downloadEntity The DownloadEntity object containing the details of the podcast download.
 */
@Composable
fun TimeBar(
    viewModel: PodcastBookmarksViewModel,
    downloadEntity: DownloadEntity
) {
    // The context is captured here for the same reason as in PodcastDownloadItem: the click
    // lambdas below cannot read LocalContext.
    val context = LocalContext.current

    // Row containing the time bar with play, share, and delete buttons
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically // Center align items vertically
    ) {
        // The date sits top-aligned, and its bottom padding lifts it slightly relative to the
        // centred icon group.
        Row(verticalAlignment = Alignment.Top) {
            // Display podcast date
            Text(
                text = downloadEntity.metadata?.get("date") ?: "",
                modifier = Modifier
                    .padding(bottom = 8.dp), // Add padding below the text
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 16f.sp, // Set font size
                    fontWeight = FontWeight.Normal // Set font weight
                ),
            )
        }
        // This spacer is the only weighted child in the row, so it takes all the leftover width
        // and pushes the icons to the far end. Its exact weight value has no effect while it stays
        // the only one.
        Spacer(Modifier.weight(2f)) // Add space between the rows

        val isDark = LocalIsDarkMode.current
        // All three icons share this tint. It is white in dark mode so they stay visible on the
        // background colour.
        val iconColor = if (isDark) Color.White else MaterialTheme.colorScheme.primary

        // The duration is formatted only when a "time" entry exists. Otherwise an empty text keeps
        // the icons in place.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Display podcast duration
            Text(
                text = downloadEntity.metadata?.get("time")?.let { formatTime(it) } ?: "",
                modifier = Modifier
                    .padding(8.dp), // Add padding around the text
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 14f.sp, // Set font size
                    fontWeight = FontWeight.Normal // Set font weight
                ),
            )

            // Display play button
            Image(
                painter = painterResource(id = R.drawable.hover_play),
                contentDescription = "Play audio",
                modifier = Modifier
                    .size(30.dp)
                    .padding(vertical = 5.dp) // Add vertical padding to the image
                    .clickable {
                        // This does the same thing as tapping the card. The icon's own clickable
                        // handles this tap, so the card's click does not fire a second time.
                        viewModel.playAudio(downloadEntity, context)
                    }, // Play audio on click
                colorFilter = ColorFilter.tint(iconColor) // Tint icon color
            )

            // Display share button
            Image(
                painter = painterResource(id = R.drawable.share),
                contentDescription = "Share Podcast",
                modifier = Modifier
                    .size(30.dp)
                    .padding(vertical = 5.dp) // Add vertical padding to the image
                    .clickable {
                        // The arguments come in the order (context, entity), the reverse of
                        // playAudio.
                        viewModel.sharePodcast(context, downloadEntity)
                    }, // Share podcast on click
                colorFilter = ColorFilter.tint(iconColor) // Tint icon color
            )

            // Display delete button
            Image(
                painter = painterResource(id = R.drawable.bin),
                contentDescription = "Delete download",
                modifier = Modifier
                    .size(30.dp)
                    .padding(vertical = 5.dp) // Add vertical padding to the image
                    .clickable {
                        // Tapping removes the download directly, with no confirmation step here.
                        viewModel.deleteItemDownload(downloadEntity)
                    }, // Delete download on click
                colorFilter = ColorFilter.tint(iconColor) // Tint icon color
            )
        }
    }
}
