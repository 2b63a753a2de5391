package com.sollario.livesdk

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.appconfig.AdvertitemsItem
import com.sollario.livesdk.appconfig.AdvertsItem
import com.sollario.livesdk.data.TopicCategory
import com.sollario.livesdk.di.SollaRioSdkContainer
import com.sollario.livesdk.media.PlaybackService
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.viewmodels.ArticleViewerViewModel
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import com.sollario.livesdk.viewmodels.TemplateData
import com.sollario.reader_sdk.startReader
import com.sollario.reader_sdk.waitFor
import contentserver.ContentServerRunner
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live news jobs on the view models the SDK container builds, with the courier publication of the content stand-in. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class LiveNewsJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var sdk: SollaRioSdkContainer
    private val playback = Robolectric.buildService(PlaybackService::class.java).create()
    private val made = MadeViewModels()

    @Before
    fun start() {
        sdk = startLiveSdk(app, "courier")
        // The reader the app starts with its publication (the audio helper the live view models share asks it for a player).
        startReader()
        // Android binds the audio helper's media controller to the manifest's PlaybackService; here the test hands over its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java),
            playback.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
    }

    /** Its media session is registered process-wide, so each test's service gives it up. */
    @After
    fun stop() {
        made.clear()
        playback.destroy()
    }

    /** The live screen with one sub-section's page loaded, as its feed page asks for it. */
    private fun liveFeed(section: Int, page: Int): Pair<LiveScreenViewModel, String> {
        val live = made.add(sdk.liveScreenViewModelFactory.create())
        waitFor { live.loadedSections.value == true }
        val data = live.sectionsList.value!![section]!!.data!![page]!!
        live.fetchArticlesForSubSection(data, data.feedguid!!, false, false, true)
        waitFor { live.getCardsForFeed(data.feedguid!!, 10)?.isNotEmpty() == true }
        return live to data.feedguid!!
    }

    /** The article viewer opened on an Arts article, with its section's articles loaded. */
    private fun artsArticleViewer(): ArticleViewerViewModel {
        liveFeed(1, 0)
        val viewer = made.add(sdk.articleViewerViewModelFactory.create())
        viewer.articleList.observeForever { }
        viewer.articleContent = "urn:uuid:courier-arts-2"
        viewer.sectionName = "Arts"
        viewer.populateArticlesList()
        waitFor { viewer.articleList.value?.isNotEmpty() == true }
        return viewer
    }

    private fun cards(live: LiveScreenViewModel, feed: String) = live.getCardsForFeed(feed, 10)!!.map { it.articleCards.single() }

    /** The sections the Live screen lists (the hidden ones the config's feed sub-tabs add are left out). */
    private fun sections(live: LiveScreenViewModel) = live.sectionsList.value.orEmpty().filter { it?.isHidden != true }.map { it?.name to it?.data.orEmpty().map { d -> d?.name } }

    /** My Content's bookmarked articles, as its list loads them. */
    private fun bookmarked(): List<String?> {
        val list = made.add(sdk.bookmarkArticlesListViewModelFactory.create())
        var asked = false
        list.viewModelScope.launch { list.getBookmarkedArticles(); asked = true }
        waitFor { asked && !list.isLoading.value }
        return list.articlesList.map { it.articleHeadline }
    }

    private fun bookmarkCount() = runBlocking { sdk.bookmarkDao.getAllBookmarks().size }

    @Test
    fun liveFeedListsTheSectionsAndLoadsASubSectionsCards() {
        val (live, feed) = liveFeed(1, 0)
        assertEquals(listOf("Latest" to listOf("Latest"), "Culture" to listOf("Arts", "Food")), sections(live))
        assertEquals("courier-arts", feed)
        assertEquals(listOf("Gallery shows forgotten harbour paintings", "Choir celebrates fifty years", "Theatre revives classic comedy"),
            cards(live, feed).map { it.articleHeadline })
    }

    @Test
    fun anArticleOpensByIdWithTheArticlesOfItsSectionAndAnUnknownIdIsAnError() {
        val viewer = artsArticleViewer()
        assertEquals("courier-arts", viewer.feedGuid)
        // The section's articles, oldest first, as the viewer pages through them.
        assertEquals(listOf("Theatre revives classic comedy", "Choir celebrates fifty years", "Gallery shows forgotten harbour paintings"),
            viewer.articleList.value!!.map { it.headline })

        val missing = made.add(sdk.articleViewerViewModelFactory.create())
        missing.articleContent = "urn:uuid:courier-arts-9"
        missing.populateArticlesList()
        waitFor { missing.articlesResource.value is Resource.Error }
    }

    @Test
    fun anArticlesAdvertTargetsItsSectionNamesWithoutTheirPunctuation() {
        val viewer = artsArticleViewer()
        // The config's Culture section named "Arts & Culture", its Arts feed with an article advert that targets the names.
        val advert = AdvertsItem(screen = "article", advertitems = listOf(AdvertitemsItem(targetting = "channel={SECTION}&section={SECTION}")))
        val config = viewer.appConfig!!
        viewer.appConfig = config.copy(sections = config.sections!!.map { section ->
            if (section?.name != "Culture") section else section.copy(name = "Arts & Culture", data = section.data!!.map { it?.copy(adverts = listOf(advert)) })
        })
        val html = viewer.processHtml("{{{Advert.Targetting}}}", viewer.articleList.value!!.first(), TemplateData("", "Arts"), null, "light")
        assertTrue(html, html.contains("channel=ArtsCulture&section=Arts"))
    }

    @Test
    fun aBookmarkedCardIsInMyContentUntilUnbookmarkedAndClearAllEmptiesIt() {
        val (live, feed) = liveFeed(1, 0)
        val cards = cards(live, feed)
        live.changeArticleBookmarkStatus(cards[0], "ARTICLE", showSnackbar = false, bypassDebounce = true)
        waitFor { bookmarkCount() == 1 }
        assertEquals(listOf(cards[0].articleHeadline), bookmarked())

        // Unbookmarked from My Content's list.
        val list = made.add(sdk.bookmarkArticlesListViewModelFactory.create())
        list.viewModelScope.launch { list.getBookmarkedArticles() }
        waitFor { list.articlesList.isNotEmpty() }
        list.removeBookmarkedItem(list.articlesList.single())
        waitFor { bookmarkCount() == 0 }
        assertEquals(emptyList<String>(), bookmarked())

        cards.forEach { live.changeArticleBookmarkStatus(it, "ARTICLE", showSnackbar = false, bypassDebounce = true) }
        waitFor { bookmarkCount() == 3 }
        assertEquals(3, bookmarked().size)
        // As the settings screen clears them (the reader's own bookmarks are cleared after).
        runBlocking { sdk.clearAllBookmarkUseCase().catch { }.collect() }
        assertEquals(emptyList<String>(), bookmarked())
    }

    @Test
    fun anUnfollowedTopicLeavesTheLiveScreenAndReorderedTopicsReorderIt() {
        val live = made.add(sdk.liveScreenViewModelFactory.create())
        waitFor { live.loadedSections.value == true }
        val topics = made.add(sdk.topicSelectorViewModelFactory.create())
        runBlocking { topics.getSectionsFromConfig(); topics.loadFollowedSections(app) }

        topics.toggleFollowing(topics.sectionsList.first { it.subSectionName == "Arts" }, app)
        waitFor { sections(live) == listOf("Latest" to listOf("Latest"), "Culture" to listOf("Food")) }

        topics.updateCategoryOrder(listOf(TopicCategory("Culture", emptyList()), TopicCategory("Latest", emptyList())))
        topics.storeFollowedList(app)
        waitFor { sections(live) == listOf("Culture" to listOf("Food"), "Latest" to listOf("Latest")) }
    }

    /** The topics screen loads the topics each time it opens: each topic is listed once. */
    @Test
    fun reopenedTopicsListEachTopicOnce() {
        val topics = made.add(sdk.topicSelectorViewModelFactory.create())
        runBlocking { topics.getSectionsFromConfig(); topics.loadFollowedSections(app) }
        val once = topics.sectionsList.toList() to topics.followingList.toList()
        runBlocking { topics.getSectionsFromConfig(); topics.loadFollowedSections(app) }
        assertEquals(once, topics.sectionsList.toList() to topics.followingList.toList())
    }
}
