/*
 * Exercises search and podcasts through the view models that the SDK container's factories build,
 * against the courier publication that ContentServerRunner serves. Before each test the SDK is
 * started and the courier config is fetched, and each test registers its view models with a
 * MadeViewModels so that their scopes are cancelled afterwards. Most tests follow the same
 * pattern: start an asynchronous load on a view model, poll its state with waitFor until the
 * expected value appears, then assert on that state or on the downloads table behind it. The
 * download tests write rows straight into the container's downloadsDao and then check how the
 * lists and the viewer reflect those rows.
 */
package com.sollario.livesdk

import android.app.Application
import androidx.arch.core.internal.SafeIterableMap
import androidx.compose.material3.SnackbarHostState
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sollario.livesdk.bus.DownloadEventBus
import com.sollario.livesdk.data.entity.DownloadEntity
import com.sollario.livesdk.di.SollaRioSdkContainer
import com.sollario.livesdk.managers.download.DownloadItem
import com.sollario.livesdk.managers.download.DownloadStatus
import com.sollario.livesdk.managers.download.DownloadType
import com.sollario.livesdk.podcast.PodcastViewModel
import com.sollario.livesdk.screens.searchscreen.Category
import com.sollario.livesdk.viewmodels.PodcastListViewModel
import com.sollario.livesdk.viewmodels.PodcastViewerViewModel
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import com.sollario.reader_sdk.waitFor
import contentserver.ContentServerRunner
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Search and podcasts on the view models the SDK container builds, with the courier publication of the content stand-in. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class LiveSearchPodcastJobsTest {
    /**
     * The Robolectric application, which is used both to start the SDK and as the context for file
     * and download calls.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set in start before every test, because the container only exists once SollaRioSdk has been
     * initialised.
     */
    private lateinit var sdk: SollaRioSdkContainer
    /**
     * Collects every view model a test creates so that stop can cancel all of their scopes at
     * once.
     */
    private val made = MadeViewModels()

    @Before
    fun start() {
        // Initialises SollaRioSdk, fetches the config for the courier short code and empties the
        // stored topic choice, so every test begins from the same SDK state.
        sdk = startLiveSdk(app, "courier")
    }

    /**
     * Cancelling the view model scopes stops them listening on the process-wide buses, which would
     * otherwise stay subscribed into later tests.
     */
    @After
    fun stop() = made.clear()

    /** The article search as the search screen starts it from its field and date pickers. */
    private fun SearchScreenViewModel.find(term: String, from: String, to: String): List<String?> {
        // performSearch is a suspend call, so it is launched in the view model's own scope; that
        // scope is cancelled with the others when the test ends.
        viewModelScope.launch { performSearch(term, Category.Articles, from, to) }
        waitFor { !searchScreenState.value.isLoading }
        // Headlines can be null, which is why the result is a list of nullable strings.
        return searchScreenState.value.searchArticleResults.map { it.headline }
    }

    private fun PodcastListViewModel.episodes(podcastId: Long): List<com.sollario.livesdk.data.model.PodcastEpisode> {
        // getPodcastEpisodes returns before its data arrives; the state's podcast becoming
        // non-null is the signal that a result has been delivered.
        getPodcastEpisodes(podcastId)
        waitFor { podcastListState.value?.podcast != null }
        return podcastListState.value!!.podcast!!.episodes
    }

    @Test
    fun searchFindsArticlesByTermWithinTheDatesAndNothingForAnUnknownTerm() {
        val search = made.add(sdk.searchScreenViewModelFactory.create())
        // The harbour article falls inside the full date window.
        assertEquals(listOf("Gallery shows forgotten harbour paintings"), search.find("harbour", "2026-12-01", "2026-12-31"))
        // The same term with a later start date excludes the article, which shows that the date
        // bounds are applied as well as the term.
        assertEquals(emptyList<String>(), search.find("harbour", "2026-12-16", "2026-12-31"))
        // Empty dates mean no date bounds, so an empty result here comes from the term alone.
        assertEquals(emptyList<String>(), search.find("zeppelin", "", ""))
        assertTrue(search.searchResultsEmpty.value)
    }

    @Test
    fun podcastsListTheirEpisodesFromTheRssAndADownloadedEpisodeIsMarkedThenDeleted() {
        val viewer = made.add(sdk.podcastViewerViewModelFactory.create())
        viewer.getPodcastData()
        // getPodcastData loads asynchronously; the list becoming non-empty shows that the podcasts
        // taken from the config have arrived.
        waitFor { viewer.podcastViewerState.value.podcasts.isNotEmpty() }
        val podcast = viewer.podcastViewerState.value.podcasts.single()
        assertEquals("The Evening Courier Daily", podcast.name)

        val list = made.add(sdk.podcastListViewModelFactory.create())
        val episodes = list.episodes(podcast.id!!)
        assertEquals("The Evening Courier Daily", list.podcastListState.value!!.podcast!!.title)
        // Only the file names at the end of the enclosure addresses are compared, so the assertion
        // does not depend on the host.
        assertEquals(listOf("courier-1.wav", "courier-2.wav"), episodes.map { it.enclosure.substringAfterLast('/') })
        assertEquals("The Evening Courier" to "The day's news in ten minutes", episodes[0].itunesAuthor to episodes[0].itunesSubtitle)
        assertTrue(episodes.all { it.downloadStatus == DownloadStatus.NOT_DOWNLOADED })

        // A finished download is stored as SollaRioSdk stores it; the list shows it and deleting removes it.
        runBlocking {
            // The row is keyed by the episode's bare file name and keeps the enclosure as its
            // download address, which is how the list can link it back to the first episode.
            sdk.downloadsDao.addDownload(DownloadEntity(uri = "courier-1.wav", fileName = episodes[0].title, status = 8,
                downloadType = DownloadType.PODCAST, downloadUrl = episodes[0].enclosure))
        }
        // The list is fetched again so that each episode's download status is worked out once more
        // against the downloads table.
        val marked = list.episodes(podcast.id!!)
        assertEquals(listOf(DownloadStatus.DOWNLOAD_FINISHED, DownloadStatus.NOT_DOWNLOADED), marked.map { it.downloadStatus })
        list.deleteItemDownload(app, marked[0], podcast.name, SnackbarHostState())
        // The delete runs asynchronously, so the test polls the table itself until it is empty
        // instead of inspecting the view model.
        waitFor { runBlocking { sdk.downloadsDao.getAllDownloads() }.isEmpty() }
    }

    @Test
    fun aDownloadThatCannotBeMadeIsReportedFailed() {
        // Heard as an episode row hears the download bus; the reader is not set up here, or (once another test set it
        // up) the stand-in has no such file.
        val url = "https://static.newsapp.example/podcasts/courier-9.wav"
        // A thread-safe list, because the collector can add entries on another thread while
        // waitFor reads the list on the test thread.
        val heard = CopyOnWriteArrayList<DownloadStatus>()
        // Unconfined dispatching with UNDISPATCHED start runs the collector on this thread up to
        // its first suspension, so it is already subscribed to the bus before the download is
        // pressed.
        val row = CoroutineScope(Dispatchers.Unconfined).launch(start = CoroutineStart.UNDISPATCHED) {
            // Only updates whose uriHash equals the pressed address are recorded, so events from
            // any other download are ignored.
            DownloadEventBus.downloadUpdateEvents().collect { if (it.uriHash == url) heard.add(it.downloadStatus) }
        }
        SollaRioSdk.downloadButtonPressed(DownloadItem(url))
        waitFor { DownloadStatus.DOWNLOAD_FAILED in heard }
        // The bus is process-wide, so the collector is cancelled here to stop it outliving the
        // test.
        row.cancel()
    }

    @Test
    fun thePodcastPagesShowTheEpisodesOfTheirFeeds() {
        val list = made.add(sdk.podcastListViewModelFactory.create())
        // getConfig is a suspend call; it fills list.appConfig, which PodcastViewModel is built
        // from on the next line.
        runBlocking { list.getConfig() }
        val pages = PodcastViewModel(list.appConfig!!)
        // fetchFeed is launched in the list's scope, so cleanup cancels it if it is still running;
        // index 0 selects the first podcast page.
        val fetched = list.viewModelScope.launch { pages.fetchFeed(0, app) }
        waitFor { fetched.isCompleted }
        // The page's first entry is the channel itself, followed by its two episodes in feed
        // order.
        assertEquals(listOf("The Evening Courier Daily", "The Evening Courier Daily, episode 1", "The Evening Courier Daily, episode 2"),
            pages.podcastEpisode.value!![0]!!.map { it.title })
    }

    @Test
    fun anEpisodePlayedAsTheViewerOpensIsPlayedFromItsAddress() {
        // Play is pressed before the viewer has read the downloads: the episode is not downloaded.
        val viewer = made.add(sdk.podcastViewerScreenViewModelFactory.create())
        // The viewer has not read the downloads table yet, so isDownloaded gives null and the
        // episode plays from its address.
        assertNull(viewer.isDownloaded("https://static.newsapp.example/podcasts/courier-1.wav", app))
    }

    @Test
    fun anEpisodeDownloadedBeforeTheViewerOpensIsShownDownloadedAndPlayedFromItsFile() {
        val podcasts = made.add(sdk.podcastViewerViewModelFactory.create())
        podcasts.getPodcastData()
        waitFor { podcasts.podcastViewerState.value.podcasts.isNotEmpty() }
        // The first episode of the single configured podcast; its enclosure and title are used for
        // the download row below.
        val episode = made.add(sdk.podcastListViewModelFactory.create()).episodes(podcasts.podcastViewerState.value.podcasts.single().id!!)[0]
        // As SollaRioSdk's download leaves it: the file under filesDir/audio_podcast, its bare name in the row.
        val file = File(app.filesDir, "audio_podcast/courier-1.wav").apply { parentFile!!.mkdirs(); writeText("RIFF") }
        runBlocking {
            sdk.downloadsDao.addDownload(DownloadEntity(uri = file.name, fileName = episode.title, status = 8,
                downloadType = DownloadType.PODCAST, downloadUrl = episode.enclosure))
        }
        // episodeId has to be set before getPodcastEpisode so that the viewer loads this
        // particular episode.
        val viewer = made.add(sdk.podcastViewerScreenViewModelFactory.create()).apply { episodeId = episode.episodeId!! }
        val shown = mutableListOf<DownloadStatus>()
        // Every status the viewer emits is recorded, so the last assertion can check that a
        // finished status was delivered to observers and not only left as the current value.
        viewer.podcastEpisode.observeForever { shown += it.downloadStatus }
        viewer.getPodcastEpisode("The Evening Courier Daily")
        waitFor { viewer.podcastEpisode.value?.downloadStatus == DownloadStatus.DOWNLOAD_FINISHED }
        // Once the row and the file both exist, isDownloaded gives the file's absolute path in
        // place of null.
        assertEquals(file.absolutePath, viewer.isDownloaded(episode.enclosure, app))
        waitFor { DownloadStatus.DOWNLOAD_FINISHED in shown }
    }

    @Test
    fun aLeftPodcastScreenNoLongerListensForPressedEpisodes() {
        // LiveData does not expose its observer count, so its private mObservers field is read by
        // reflection.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        // Counts the observers registered on the SDK's pressed-episode event at the moment of the
        // call.
        fun listeners() = (observers.get(SollaRioSdk.podcastEpisodePressedEvent) as SafeIterableMap<*, *>).size()
        // Taken as a baseline, because other code in the same process may already have observers
        // on this event.
        val before = listeners()
        val screen = ViewModelStore()
        // Building the view model through a ViewModelStore ties its life to that store, in the
        // same way a screen's store does.
        ViewModelProvider(screen, viewModelFactory { initializer { sdk.podcastViewerViewModelFactory.create() } })[PodcastViewerViewModel::class.java]
        assertEquals(before + 1, listeners())
        // Clearing the store clears its view models, after which the observer count is expected to
        // be back at the baseline.
        screen.clear()
        assertEquals(before, listeners())
    }
}
