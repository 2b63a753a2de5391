/*
 * Shows one podcast episode on a screen with a top action bar. PodcastViewerScreen creates a view
 * model from the SDK container and sets its episodeId. It then loads the config and the episode
 * once, and passes the observed episode, title, image and one shared snackbar host to a lazy list
 * builder. topPodcastBar draws back, duration, share and download controls for one episode. Its
 * download control follows a local status that starts from the view model's episode and is then
 * overwritten by each DownloadEventBus event, together with a progress fraction for the spinner.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.screens.podcast

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.DownloadEventBus
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.formatDurationInHourMinutes
import com.sollario.livesdk.viewmodels.PodcastViewerScreenViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Entry composable for the episode screen. It takes the episode id plus the podcast's title and
 * image, which are passed through to the list content and the view model calls rather than read
 * from the episode.
 */
@Composable
fun PodcastViewerScreen(episodeId: Long, podcastTitle: String, podcastImage: String)
{
    // remember keeps one view model for as long as this composable stays in composition, so
    // recompositions reuse the loaded state instead of building a fresh instance from the factory
    // each time.
    val viewModel = remember {
        SollaRioSdk.sollaRioSdkContainer.podcastViewerScreenViewModelFactory.create()
    }

    // Assigned on every recomposition and before the effect body runs, so the loads in the effect
    // see the id passed to this call.
    viewModel.episodeId = episodeId

    // The constant key makes the loads run once on entering composition. A later recomposition
    // with a different episodeId updates the field but does not rerun them.
    LaunchedEffect(true) {
        // Both loads run in this order inside the same coroutine, so getPodcastEpisode is only
        // reached after getConfig returns.
        viewModel.getConfig()
        viewModel.getPodcastEpisode(podcastTitle)
    }

    // One host state is shared by the Scaffold's SnackbarHost and the content. Snackbars raised
    // through it, including those from view model calls that receive it, therefore appear in this
    // Scaffold.
    val snackbarHostState = remember { SnackbarHostState() }
    // observeAsState yields the LiveData's current value, which may be null until the episode is
    // loaded, and recomposes readers whenever it changes.
    val podcastEpisode = viewModel.podcastEpisode.observeAsState()

    // Only the top and bottom Scaffold insets are applied to the content box; the horizontal ones
    // are ignored.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        content = { paddingValues ->

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = paddingValues.calculateTopPadding(),
                        bottom = paddingValues.calculateBottomPadding()
                    )
                    .background(MaterialTheme.colorScheme.background),
                contentAlignment = Alignment.TopStart)
            {

                // The list fills the whole box, so everything on the screen scrolls together.
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {

                    // PodcastViewerLazyContent returns a function that is invoked at once with
                    // this LazyColumn's scope as its argument, so the items it adds belong to this
                    // list.
                    PodcastViewerLazyContent(podcastImage, podcastEpisode, podcastTitle, viewModel, snackbarHostState)(this)

                }

        }
    })
}

/**
 * Top bar for one episode. Share and download clicks do nothing while episode is null, and the
 * download icon state is kept locally rather than read from the episode on each recomposition.
 */
@Composable
fun topPodcastBar(episode: PodcastEpisode?, podcastTitle: String, podcastImage: String, viewModel: PodcastViewerScreenViewModel, snackbarHostState: SnackbarHostState) {
    // With no dispatcher owner in composition this is null, and the back button's safe call then
    // does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val onBackPressed = remember {
        { onBackPressedDispatcher?.onBackPressed() }
    }
    val context = LocalContext.current

    // Read once when first composed. Later changes to the episode LiveData do not reset it; only
    // bus events and the delete click change it afterwards.
    val downloadStatus = remember { mutableStateOf(viewModel.podcastEpisode.value?.downloadStatus) }
    // The spinner starts at 10% until the first bus event arrives.
    val progressValue = remember { mutableFloatStateOf(0.1f) }

    // Keyed on Unit, so collection starts once and is cancelled when the bar leaves composition.
    // No filter is applied, so each event the bus emits updates this bar.
    LaunchedEffect (Unit){
        DownloadEventBus.downloadUpdateEvents()
            .onEach { newEvent ->
                // A failed download offers the download again, as the episode rows do.
                downloadStatus.value = if (newEvent.downloadStatus == DownloadStatus.DOWNLOAD_FAILED) DownloadStatus.NOT_DOWNLOADED else newEvent.downloadStatus

                // Progress is floored at 45% and otherwise scaled from percent to a fraction. For
                // example, 30 gives 0.45 and 80 gives 0.8.
                progressValue.floatValue = if (newEvent.progress < 45)
                    .45f
                else
                    (newEvent.progress.toFloat() / 100)
            }
            .collect()
    }

    // The title slot is empty, so the bar shows only the back button and the action row.
    TopAppBar(
        title = { },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        navigationIcon = {

        @Suppress("DEPRECATION")
        IconButton(
                onClick = {
                        onBackPressedDispatcher?.onBackPressed()
                }
        ) {
                // The arrow fills the whole IconButton, with its tint taken from the custom
                // palette.
                Icon(
                    imageVector = Icons.Outlined.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier.fillMaxSize(),
                    tint = LocalCustomColorPalette.current.iconColor
                )
            }
        },
        actions = {

            Text(
                text = formatDurationInHourMinutes(episode!!.time),
                modifier = Modifier.padding(4.dp),
                color = LocalCustomColorPalette.current.secondaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyLarge
            )

            IconButton(
                modifier = Modifier
                    .padding(top = 4.dp),
                onClick = {
                    episode?.let {
                        // This share button calls sharePodcast directly, without the connectivity
                        // check done by the share box below.
                        viewModel.sharePodcast(context, it)
                    }

                }) {
                Icon(
                    imageVector = Icons.Outlined.Share,
                    contentDescription = "localized description"
                )
            }


            Box(
                modifier = Modifier
                    .size(24.dp)
                    .padding(end = 10.dp)
                    .clickable(onClick = {
                        if (episode == null) {
                            // With no episode loaded the click is ignored.
                            return@clickable
                        }

                        if (!viewModel.checkInternetConnection(context)) {

                            // When offline, a short toast is shown and sharePodcast is not called.
                            Toast
                                .makeText(
                                    context,
                                    "No connection to share.",
                                    Toast.LENGTH_SHORT
                                )
                                .show()

                            // Returning here ends the click handler, so sharing never starts
                            // offline.
                            return@clickable
                        }

                        viewModel.sharePodcast(context, episode)
                    }),
                contentAlignment = Alignment.BottomCenter
            ) {
                // The icon fills the 24dp box less its 10dp end padding, and is aligned to the
                // bottom.
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.share),
                    contentDescription = "Share Podcast",
                    modifier = Modifier
                        .fillMaxSize(),
                    tint = LocalCustomColorPalette.current.iconTintColor
                )
            }

            val storagePermission =
                rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
                    if (result) {
                            // The download starts only when permission is granted and an episode
                            // is loaded.
                            episode?.let {
                                // Runs only from the permission result callback after a grant. If
                                // episode is null, nothing is downloaded.
                                viewModel.downloadPodCast(context, it, podcastTitle, snackbarHostState)
                                return@rememberLauncherForActivityResult
                            }

                    } else {
                        // The result callback is not a coroutine, so the suspending snackbar is
                        // launched in the view model's scope. showSnackbar suspends until the
                        // action is tapped or the snackbar is dismissed.
                        viewModel.viewModelScope.launch {
                            // Storage permission was denied; explain that it is required to download.
                            val snackResult = snackbarHostState.showSnackbar(
                                message = "You have denied the app access to storage. Please allow permission from App Settings.",
                                actionLabel = "Settings"
                            )
                            // The snackbar's result decides whether the app settings page is
                            // opened.
                            when (snackResult) {
                                SnackbarResult.ActionPerformed -> {

                                    // An explicit settings intent is built for the Settings
                                    // action.
                                    val intent = Intent()
                                    // Together with a package URI, this action opens the system
                                    // details page for this app, where the user can grant storage
                                    // access.
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS

                                    // Set the data URI with the package name
                                    val uri = Uri.fromParts("package", context.packageName, null)
                                    // Built with Uri.fromParts, the URI is package:<this app's
                                    // package name>, which selects the app whose details are
                                    // shown.
                                    intent.data = uri

                                    // If necessary, add the FLAG_ACTIVITY_NEW_TASK flag
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                                    // Start the activity
                                    context.startActivity(intent)
                                }

                                // On dismissal nothing happens, and the download stays unstarted.
                                SnackbarResult.Dismissed -> {
                                }
                            }
                        }
                    }
                }

            Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.TopStart) {
                // Reading downloadStatus.value here makes this box recompose whenever a bus event
                // or the delete click changes it.
                when (downloadStatus.value) {
                    // The download icon. A click needs a loaded episode and a connection, and then
                    // either starts the download or goes through the storage permission flow.
                    DownloadStatus.NOT_DOWNLOADED -> {  Box (modifier = Modifier
                        .fillMaxSize()
                        .clickable(onClick = {
                            if (episode == null) {
                                return@clickable
                            }

                            if (!viewModel.checkInternetConnection(context)) {

                                // When offline, a toast is shown and no download or permission
                                // request is made.
                                Toast
                                    .makeText(
                                        context,
                                        "No internet, can't download.",
                                        Toast.LENGTH_SHORT
                                    )
                                    .show()

                                return@clickable
                            }

                            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                                if ((ContextCompat.checkSelfPermission(
                                        context,
                                        READ_EXTERNAL_STORAGE
                                    ) == PackageManager.PERMISSION_GRANTED) ||
                                    (ContextCompat.checkSelfPermission(
                                        context,
                                        READ_EXTERNAL_STORAGE
                                    ) == PackageManager.PERMISSION_DENIED)
                                ) {
                                    episode?.let {
                                        viewModel.downloadPodCast(context, it, podcastTitle, snackbarHostState)
                                    }

                                    return@clickable
                                }

                                // Requests the permission at runtime. The launcher's callback
                                // above starts the download on grant or shows the settings
                                // snackbar on denial.
                                storagePermission.launch(READ_EXTERNAL_STORAGE)

                                return@clickable
                            }

                            episode?.let {
                                // On SDK versions up to Q the download starts straight away, with
                                // no runtime permission check here.
                                viewModel.downloadPodCast(context, it, podcastTitle, snackbarHostState)
                            }
                        })
                        .padding(4.dp) ,
                        contentAlignment = Alignment.TopStart) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.download),
                            contentDescription = "Download",
                            modifier = Modifier
                                .fillMaxSize(),
                            tint = LocalCustomColorPalette.current.iconTintColor
                        )
                    }}
                    // The started and progressed states show a determinate spinner. The lambda
                    // reads progressValue when drawing, so progress updates redraw it without
                    // recomposing this branch.
                    DownloadStatus.DOWNLOAD_STARTED, DownloadStatus.DOWNLOAD_PROGRESSED -> {
                        CircularProgressIndicator(
                            progress = {
                                progressValue.floatValue
                            },
                            modifier = Modifier.fillMaxSize(),
                            color = MaterialTheme.colorScheme.primary,
                            trackColor = MaterialTheme.colorScheme.secondary
                        )
                    }
                    // A finished download shows a bin icon; tapping it deletes the downloaded
                    // item.
                    DownloadStatus.DOWNLOAD_FINISHED -> {
                        // After deleteItemDownload is called, the status is set to NOT_DOWNLOADED
                        // immediately, without waiting for a result, so the download icon returns
                        // at once.
                        Box (modifier = Modifier
                            .fillMaxSize()
                            .clickable(onClick = {
                                if (episode == null) {
                                    return@clickable
                                }

                                viewModel.deleteItemDownload(context, episode, podcastTitle, snackbarHostState)
                                downloadStatus.value = DownloadStatus.NOT_DOWNLOADED
                            })
                            .padding(4.dp) ,
                            contentAlignment = Alignment.TopStart) {
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.bin),
                                contentDescription = "Delete Download",
                                modifier = Modifier
                                    .fillMaxSize(),
                                tint = LocalCustomColorPalette.current.iconTintColor
                            )
                        }
                    }
                    DownloadStatus.DOWNLOAD_PAUSED -> TODO()
                    DownloadStatus.DOWNLOAD_FAILED -> TODO()
                    DownloadStatus.DOWNLOAD_CANCELLED -> TODO()
                    null -> TODO()
                    else -> {}
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            navigationIconContentColor = LocalCustomColorPalette.current.iconColor,
            actionIconContentColor = LocalCustomColorPalette.current.iconColor,
            titleContentColor = LocalCustomColorPalette.current.textColor
        )
    )
}
