/*
 * Renders one podcast episode row with its date, title, a "view more" label, a duration or
 * now-playing label, and play, share and download or delete controls. The row, play, share and
 * download taps first call the view model's hasAccess for the podcast media type. A true result
 * sends a "MYACCOUNT" action event in place of the action, and a false result goes on to SDK calls
 * or view model methods. Download state is kept locally and seeded from the episode. A
 * LaunchedEffect then updates it from DownloadEventBus and also reports finished or reset outcomes
 * through updateDownload.
 */
package com.sollario.livesdk.screens.podcast.components

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.DownloadEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.screens.play.MediaItems
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.formatDurationInHourMinutes
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.PodcastListViewModel
import java.net.URLEncoder
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

@Composable
fun PodcastListItem(viewModel: PodcastListViewModel, item: PodcastEpisode, name: String, podcastImageUrl: String, currentPlayingId: String?, snackbarHostState: SnackbarHostState) {
    val context = LocalContext.current

    // The launcher is registered during composition, so it is created here and not inside the
    // click handler. Its callback downloads only when the grant result is true, so a denial does
    // nothing. It passes the same imageUrl override as the direct download path.
    val storagePermissionLanucher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
            if (it) viewModel.downloadPodCast(context, item.copy(imageUrl = podcastImageUrl), name, snackbarHostState)
        }

    // This is seeded from item.downloadStatus once, when this slot first composes. After that,
    // only bus events and the delete tap change it.
    var downloadState by remember { mutableStateOf(item.downloadStatus) }
    // The starting value of 0.1 is never drawn. The indicator shows progress only in the
    // PROGRESSED state, and the bus event that sets that state has already replaced this value.
    var downloadProgress: Float by remember { mutableFloatStateOf(0.1f) }

    // Keyed on Unit, so the collector starts once when the item enters composition and is
    // cancelled when it leaves. onEach plus collect() runs the handler for every event emitted on
    // the bus.
    LaunchedEffect(Unit) {
        DownloadEventBus.downloadUpdateEvents()
            .onEach { event ->
                Log.v("DL TRACE", "HIT  " + item.downloadStatus)
                // Events for other episodes are ignored. The match is plain equality between the
                // event's uriHash and this episode's enclosure.
                if (event.uriHash == item.enclosure) {
                    // The raw status is stored first, so statuses that fall into the else branch
                    // still reach the icon selection below. FAILED and CANCELLED then overwrite it
                    // with NOT_DOWNLOADED.
                    downloadState = event.downloadStatus
                    when (event.downloadStatus) {
                        DownloadStatus.DOWNLOAD_STARTED -> {
                            downloadState = DownloadStatus.DOWNLOAD_STARTED
                        }
                        DownloadStatus.DOWNLOAD_PROGRESSED -> {
                            // Converts a percentage to a fraction. For example, an event progress
                            // of 45 gives 45 / 100 = 0.45f, which the ring draws as just under
                            // half.
                            downloadProgress = event.progress.toFloat() / 100
                        }
                        DownloadStatus.DOWNLOAD_FINISHED -> {
                            downloadProgress = 1.0F
                            downloadState = DownloadStatus.DOWNLOAD_FINISHED
                            // The finished status is reported to the view model as well as held in
                            // local state.
                            viewModel.updateDownload(item, DownloadStatus.DOWNLOAD_FINISHED)
                        }
                        DownloadStatus.DOWNLOAD_FAILED,
                        DownloadStatus.DOWNLOAD_CANCELLED -> {
                            // Failure and cancellation both reset progress to zero and map to
                            // NOT_DOWNLOADED, locally and in the view model. The download button
                            // then shows again and can be tapped.
                            downloadProgress = 0.0F
                            downloadState = DownloadStatus.NOT_DOWNLOADED
                            viewModel.updateDownload(item, DownloadStatus.NOT_DOWNLOADED)
                        }
                        else -> {}
                    }
                }
            }
            .collect()
    }
    // The image URL is percent-encoded as UTF-8 before it goes to podcastEpisodePressed. For
    // example, "a b/c" becomes "a+b%2Fc".
    val encodedImageUrl = URLEncoder.encode(podcastImageUrl, "UTF-8")

    Column (
        modifier = Modifier
            .padding(start = 16.dp, end = 8.dp)
            .padding(top = 4.dp)
            .clickable {
                // This is the same gate used by the play, share and download taps. A true result
                // from hasAccess only sends a MYACCOUNT action event, and only a false result
                // opens the episode.
                if (viewModel.hasAccess(MediaItems.PODCAST)) {
                    ActionEventBus.sendActionEvent(
                        ActionEvent(event = "MYACCOUNT")
                    )
                } else {
                    // episodeId must be non-null here. The !! throws a NullPointerException at tap
                    // time if it is missing.
                    SollaRioSdk.podcastEpisodePressed(item.episodeId!!, name, encodedImageUrl)
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = item.formattedDate,
            modifier = Modifier.padding(vertical = 4.dp),
            color = LocalCustomColorPalette.current.secondaryTextColor,
            fontSize = 14.sp, style = MaterialTheme.typography.bodyMedium)
        Text(text = item.title,
            modifier = Modifier.padding(top = 4.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp,
            style = MaterialTheme.typography.bodyLarge)

        Row (modifier = Modifier.fillMaxWidth().padding(bottom = 5.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

            Text(text =  TranslateString.getTranslation(stringResource(id = R.string.ps_view_more)),
                color = LocalCustomColorPalette.current.secondaryTextColor,
                fontSize = 14.sp, style = MaterialTheme.typography.bodySmall)

            Row (verticalAlignment = Alignment.CenterVertically) {
                // The duration is replaced by the translated "currently listening" string when
                // currentPlayingId equals this episode's enclosure. The ?: "" covers
                // getTranslation returning null. Otherwise the raw time string is formatted.
                Text(text = if (currentPlayingId == item.enclosure) (TranslateString.getTranslation(stringResource(id = R.string.ps_currently_listening)) ?: "") else formatDurationInHourMinutes(item.time),
                    modifier = Modifier.padding(end = 8.dp),
                    color = LocalCustomColorPalette.current.secondaryTextColor, fontSize = 14.sp,
                    style = MaterialTheme.typography.bodySmall)

                Box(
                    modifier = Modifier
                        .size(30.dp).padding(top = 4.dp,end = 10.dp)
                        .clickable {
                            if (viewModel.hasAccess(MediaItems.PODCAST)) {
                                ActionEventBus.sendActionEvent(
                                    ActionEvent(event = "MYACCOUNT")
                                )
                            } else {
                                // audioLength parses time with toLongOrNull, so a non-numeric
                                // value such as "1:02:03" yields 0 while audioLengthString keeps
                                // the original text. audio uses the path from isDownloaded when
                                // that is non-null, else the remote enclosure. topic and category
                                // both fall back to the show name when podcastTitle is null or
                                // empty.
                                val audioItem = AudioItem(
                                    articleHeadline = item.title,
                                    audioLength = item.time.toLongOrNull() ?: 0L,
                                    audioLengthString = item.time,
                                    audio = viewModel.isDownloaded(
                                        item.enclosure, context
                                    ) ?: item.enclosure,
                                    artist = item.itunesAuthor,
                                    imageURL = podcastImageUrl,
                                    topic = item.podcastTitle.takeIf {!it.isNullOrEmpty() } ?: name,
                                    type = "audio_podcast",
                                    guid = item.guid,
                                    publishedDateTime = item.publishDate,
                                    category = item.podcastTitle.takeIf {!it.isNullOrEmpty() } ?: name
                                )
                                SollaRioSdk.audioButtonPressed(audioItem)
                            }
                        }, contentAlignment = Alignment.BottomCenter
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.play_circle_podcast),
                        contentDescription = "Play Podcast",
                        modifier = Modifier.fillMaxSize(), tint = LocalCustomColorPalette.current.iconTintColor
                    )
                }

                Box(
                    modifier = Modifier
                        .size(24.dp).padding(end = 10.dp)
                        .clickable {
                            if (viewModel.hasAccess(MediaItems.PODCAST)) {
                                ActionEventBus.sendActionEvent(
                                    ActionEvent(event = "MYACCOUNT")
                                )
                            } else {
                                // A copy with podcastTitle filled in by the same show-name
                                // fallback is shared, and the passed item is left as it is.
                                viewModel.sharePodcast(context, item.copy(podcastTitle = item.podcastTitle.takeIf {!it.isNullOrEmpty() } ?: name))
                            }
                        }, contentAlignment = Alignment.BottomCenter
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.share),
                        contentDescription = "Share Podcast",
                        modifier = Modifier.fillMaxSize(), tint = LocalCustomColorPalette.current.iconTintColor
                    )
                }

                // Exactly one control is shown, chosen by downloadState. NOT_DOWNLOADED shows the
                // download button, STARTED and PROGRESSED show a progress ring, and FINISHED shows
                // the delete button.
                Box(modifier = Modifier.size(18.dp),
                    contentAlignment = Alignment.TopStart) {
                    when(downloadState) {
                        DownloadStatus.NOT_DOWNLOADED -> {
                            Box(modifier = Modifier
                                .clickable {
                                    if (downloadState == DownloadStatus.NOT_DOWNLOADED) {
                                        if (viewModel.hasAccess(MediaItems.PODCAST)) {
                                            ActionEventBus.sendActionEvent(
                                                ActionEvent(event = "MYACCOUNT")
                                            )
                                        } else if (checkStoragePermission(context)) {
                                            viewModel.downloadPodCast(
                                                context,
                                                item.copy(imageUrl = podcastImageUrl),
                                                name,
                                                snackbarHostState
                                            )
                                        } else {
                                            // This runs only when checkStoragePermission is false.
                                            // The launcher's callback then starts the same
                                            // download as the branch above once the user grants
                                            // WRITE_EXTERNAL_STORAGE.
                                            storagePermissionLanucher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        }
                                    }
                                }
                                .size(18.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                            Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.download),
                                    contentDescription = "Download",
                                    modifier = Modifier.fillMaxSize(),
                                    tint = LocalCustomColorPalette.current.iconTintColor
                                )
                            }
                        }
                        DownloadStatus.DOWNLOAD_STARTED,
                        DownloadStatus.DOWNLOAD_PROGRESSED -> {
                            // STARTED draws an empty ring with only its track, and PROGRESSED
                            // draws the stored fraction. Progress is passed as a lambda, so the
                            // ring reads the latest downloadProgress when it draws.
                            CircularProgressIndicator(
                                progress =
                                    { if (downloadState == DownloadStatus.DOWNLOAD_PROGRESSED)
                                        downloadProgress
                                    else
                                        0.0F
                                    },
                                modifier = Modifier.fillMaxSize(),
                                color = MaterialTheme.colorScheme.primary,
                                trackColor = MaterialTheme.colorScheme.secondary
                            )
                        }
                        DownloadStatus.DOWNLOAD_FINISHED -> {
                            Box(modifier = Modifier
                                .clickable {
                                    // Local state and the view model flip to NOT_DOWNLOADED before
                                    // deleteItemDownload runs, so the download button is shown
                                    // again on the next recomposition. This tap has no hasAccess
                                    // check.
                                    downloadState = DownloadStatus.NOT_DOWNLOADED
                                    viewModel.updateDownload(item, DownloadStatus.NOT_DOWNLOADED)
                                    viewModel.deleteItemDownload(context, item, name, snackbarHostState)
                                }
                                .size(18.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.bin),
                                    contentDescription = "Delete Download",
                                    modifier = Modifier.fillMaxSize(),
                                    tint = LocalCustomColorPalette.current.iconTintColor
                                )
                            }
                        }
                        DownloadStatus.DOWNLOAD_PAUSED -> TODO()
                        DownloadStatus.DOWNLOAD_FAILED -> TODO()
                        DownloadStatus.DOWNLOAD_CANCELLED -> TODO()
                        else ->{}
                    }
                }
            }
        }
    }
}

// Above Android 11 the write permission is treated as granted.
fun checkStoragePermission(context: Context): Boolean {
    // Build.VERSION_CODES.R is API 30, and the comparison is strict. API 31 and up return true
    // without a check, while API 30 and lower return true only when checkSelfPermission reports
    // PERMISSION_GRANTED.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.R ||
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
}
