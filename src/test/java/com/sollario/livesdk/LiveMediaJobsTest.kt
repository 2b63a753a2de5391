/*
 * Tests sharing, read-aloud audio, the play tab's videos and feed adverts on view models and cards
 * the SDK container builds for the courier publication. Before each test, start() starts the SDK
 * and binds the playback service; stop() clears the view models collected in made and destroys the
 * service. Each test instance builds its own ComponentActivity. That activity receives share
 * intents, which shared() reads back, and hosts composed cards. laidOut and adViews walk the
 * activity's view tree to lay Compose out and find the AdViews it creates.
 */
package com.sollario.livesdk

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.parentapp.screens.bookMarkVideo
import com.google.android.gms.ads.AdView
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.di.SollaRioSdkContainer
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.media.PlaybackService
import com.sollario.livesdk.screens.livescreen.HandleCards
import com.sollario.livesdk.screens.play.MediaItems
import com.sollario.livesdk.ui.shared.AdViewModel
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.waitFor
import contentserver.ContentServerRunner
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** Sharing, listening, videos and adverts on the view models and cards the SDK container builds, with the courier publication of the content stand-in. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class LiveMediaJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var sdk: SollaRioSdkContainer
    private lateinit var playback: ServiceController<PlaybackService>
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity with an empty
     * record of started activities.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val made = MadeViewModels()

    @Before
    fun start() {
        sdk = startLiveSdk(app, "courier")
        playback = bindPlaybackService(app)
    }

    @After
    fun stop() {
        made.clear()
        playback.destroy()
    }

    /**
     * This returns the live screen view model and feed id for the given section and page, as
     * made.livePage loads them.
     */
    private fun liveFeed(section: Int, page: Int) = made.livePage(sdk, section, page)

    /** The text of the share sheet the app last opened. */
    private fun shared(): Pair<String?, String?> {
        // nextStartedActivity takes the oldest recorded start off the queue, so each call reads
        // the next share in order.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share opens a chooser that carries the actual send intent in EXTRA_INTENT; subject
        // and text are read from that inner intent.
        @Suppress("DEPRECATION") val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        return sent.getStringExtra(Intent.EXTRA_SUBJECT) to sent.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun anArticleCardAndAPodcastEpisodeAreSharedWithTheirLinks() {
        val (live, feed) = liveFeed(1, 0)
        val card = live.getCardsForFeed(feed, 10)!![0].articleCards.single()
        live.pressedShare(card, activity)
        // The subject is the headline; the text is the publication's sentence followed by the
        // article's link.
        assertEquals("Gallery shows forgotten harbour paintings" to "Read this in The Evening Courier: https://www.newsapp.example/courier/courier-arts/1", shared())

        val viewer = made.add(sdk.podcastViewerViewModelFactory.create())
        viewer.getPodcastData()
        waitFor { viewer.podcastViewerState.value.podcasts.isNotEmpty() }
        val podcasts = made.add(sdk.podcastListViewModelFactory.create())
        // The config is loaded before episodes are asked for, using the podcast id from the
        // viewer's single podcast.
        runBlocking { podcasts.getConfig() }
        podcasts.getPodcastEpisodes(viewer.podcastViewerState.value.podcasts.single().id!!)
        waitFor { podcasts.podcastListState.value?.podcast != null }
        val episode = podcasts.podcastListState.value!!.podcast!!.episodes[0]
        // An empty podcastTitle is replaced with the show's name, so the subject and text below
        // include it.
        podcasts.sharePodcast(activity, episode.copy(podcastTitle = episode.podcastTitle.ifEmpty { "The Evening Courier Daily" }))
        val (subject, text) = shared()
        assertEquals("The Evening Courier Daily, episode 1", subject)
        // The text is checked for the episode wording and the episode's audio URL, not compared in
        // full.
        assertTrue(text, text!!.contains("The Evening Courier Daily episode") && text.contains("https://static.newsapp.example/podcasts/courier-1.wav"))
    }

    @Test
    fun anArticleIsReadAloudAndTheNextWaitsInTheQueue() {
        // As MainActivity joins the audio sheets to the SDK's audio buttons.
        val sheets = made.add(AudioSheetsViewModel(sdk.audioHelper))
        // Registering the sheets and adding their observer lets the audio presses below update
        // audioBannerState.
        SollaRioSdk.registerAudioSheetsViewModel(sheets)
        sheets.addObserver()
        try {
            val (live, feed) = liveFeed(1, 0)
            val cards = live.getCardsForFeed(feed, 10)!!.map { it.articleCards.single() }
            live.pressedAudio(cards[0])
            // Playback starts asynchronously, so the test waits for a current item before checking
            // it.
            waitFor { sdk.audioHelper.getCurrentItem() != null }
            assertTrue(sdk.audioHelper.getCurrentItem() is ExtendedTtsData)
            assertEquals(cards[0].articleHeadline, sdk.audioHelper.getCurrentItem()!!.title)
            assertEquals(AudioBannerStates.AudioBannerPlaying, sheets.audioBannerState.value)

            // While one plays, the next asks to play now or be queued.
            live.pressedAudio(cards[1])
            // Pressing a second article while one plays switches the banner to the overlay that
            // offers play now or queue.
            waitFor { sheets.audioBannerState.value == AudioBannerStates.AudioBannerOverLay }
            sheets.addToQueue()
            // The queue now holds the playing article followed by the queued one, while the first
            // keeps playing.
            assertEquals(cards.take(2).map { it.articleHeadline }, sdk.audioHelper.getQueue().map { it.title })
            assertEquals(cards[0].articleHeadline, sdk.audioHelper.getCurrentItem()!!.title)

            // Closing the sheets stops the playing item (the TTS provider stops the helper when they are hidden); the next stays queued.
            sheets.hideTTS()
            // The test stops the helper itself, doing what the provider does when the sheets are
            // hidden.
            sdk.audioHelper.stop()
            assertEquals(listOf(cards[1].articleHeadline), sdk.audioHelper.getQueue().map { it.title })
        } finally {
            // Resetting the helper and clearing the sheets keeps this test's queue and
            // registration from carrying into later tests.
            sdk.audioHelper.reset()
            sheets.clear()
        }
    }

    @Test
    fun thePlayTabListsTheConfiguredVideosAndABookmarkedVideoIsInMyContent() {
        val play = made.add(sdk.playScreenViewModelFactory.create())
        // The media items are read from the app config, so the test waits until it is fetched.
        waitFor { play.appConfigFetched.value }
        play.getMediaItems()
        assertEquals(listOf(MediaItems.VIDEO, MediaItems.PUZZLE), play.sectionsList.value)
        // The featured videos are fetched by the config's video guid and cached under
        // "courier-videos".
        play.fetchFeaturedVideos(play.appConfig!!.video!!.guid!!)
        waitFor { play.mPageCacheLiveData.value?.get("courier-videos")?.isNotEmpty() == true }
        val videos = play.mPageCacheLiveData.value!!["courier-videos"]!!.map { it.articleCards.single() }
        assertEquals(listOf("https://videos.newsapp.example/courier/1.mp4", "https://videos.newsapp.example/courier/2.mp4"), videos.map { it.videoURL })

        // The bookmark is stored once its repository says so; My Content reads the store.
        val stored = play.viewModelScope.async(start = CoroutineStart.UNDISPATCHED) {
            ActionEventBus.actionEvents().first { it.event == "BOOKMARK_UPDATED" && it.params["articleId"] == videos[0].articleHeadline }
        }
        bookMarkVideo(activity, videos[0], null, play.viewModelScope, play) {}
        waitFor { stored.isCompleted }
        val myVideos = made.add(sdk.bookmarkArticlesListViewModelFactory.create())
        // getBookmarkedArticles suspends, so it runs in the view model's scope while the test
        // polls articlesList.
        myVideos.viewModelScope.launch { myVideos.getBookmarkedArticles(isVideos = true) }
        waitFor { myVideos.articlesList.isNotEmpty() }
        // Only the first video was bookmarked, so the list holds its headline alone.
        assertEquals(listOf("Quay lights switched on"), myVideos.articlesList.map { it.articleHeadline })
    }

    @Test
    fun theFeedsAdvertCardAsksForItsAdUnit() {
        val (live, feed) = liveFeed(1, 1)
        // Section 1, page 1 holds exactly one card of type Advert.
        val advert = live.mPageCacheLiveData.value!![feed]!!.single { it.cardType == "Advert" }
        val adverts = ViewModelProvider(activity)[AdViewModel::class.java]
        // The advert's config is checked for position 1, the same position passed to HandleCards
        // below.
        assertTrue(adverts.hasValidAdConfig(activity, advert.articleCards.single(), 1))
        var asked: AdView? = null
        activity.setContent {
            HandleCards(advert, 1, feed, live, activity, "Food", null, SnackbarHostState(), {}, 0)
        }
        // Each poll lays the tree out again and keeps the first AdView found, because the advert
        // is added after composition.
        waitFor { adViews(laidOut(activity.window.decorView)).also { asked = it.firstOrNull() }.isNotEmpty() }
        // The ad unit comes from the courier config's Food advert.
        assertEquals("/4101/courier-food", asked!!.adUnitId)
    }

    /** Compose lays out in a frame's draw, which Robolectric does not make: the views are laid out as a frame would. */
    private fun laidOut(view: android.view.View): android.view.View = view.also {
        // Only a Compose root can lay out for a test; the recursion reaches roots nested anywhere
        // in the tree.
        if (it is androidx.compose.ui.node.RootForTest) it.measureAndLayoutForTest()
        if (it is android.view.ViewGroup) (0 until it.childCount).forEach { i -> laidOut(it.getChildAt(i)) }
    }

    /**
     * The search is depth first and stops at an AdView without searching inside it.
     */
    private fun adViews(view: android.view.View): List<AdView> = when (view) {
        is AdView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { adViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
