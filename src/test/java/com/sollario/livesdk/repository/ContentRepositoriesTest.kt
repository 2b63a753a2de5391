/*
 * Runs the repositories and the Volley API against the content server: the config fetched by short
 * code and stored, a section feed loaded from the network and then from the database, podcasts
 * with episodes read from their RSS, and search. Each test builds its repositories on a fresh
 * in-memory Room database and the shared config repository. Because Volley replies on the main
 * looper, every repository call goes through await, which runs the call on the IO dispatcher while
 * it idles that looper. Config comes first in most tests, because the other repositories read the
 * stored config.
 */
package com.sollario.livesdk.repository

import android.os.Looper
import androidx.room.Room
import com.google.gson.Gson
import com.sollario.livesdk.data.LiveSdkDatabase
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.data.entity.typeConverters.Converters
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.data.mapper.ArticleEntityMapper
import com.sollario.livesdk.data.mapper.ArticleListReponseMapper
import com.sollario.livesdk.data.mapper.DownloadPodcastEpisodeEntityMapper
import com.sollario.livesdk.data.mapper.HyperlinkArticleMapper
import com.sollario.livesdk.data.mapper.PodcastEntityMapper
import com.sollario.livesdk.data.mapper.PodcastEpisodeEntityMapper
import com.sollario.livesdk.managers.ConfigChangeHandler
import com.sollario.livesdk.network.volley.SearchResult
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.util.DateFormatterImpl
import com.sollario.livesdk.util.GsonParser
import com.sollario.livesdk.util.XmlPodcastParserImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The data jobs against the content stand-in: config by short code, a section feed, podcast RSS, search. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentRepositoriesTest {
    // The stand-in (stubs/content, a Java test source) is started as ContentServerRunner does.
    init { Class.forName("contentserver.ContentServer").getMethod("shared").invoke(null) }
    /**
     * The Robolectric application, used as the context for Room, the API and the config change
     * handler.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A fresh in-memory database for each test instance, closed after the test.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, LiveSdkDatabase::class.java)
        .addTypeConverter(Converters(GsonParser(Gson()))).build()
    private val api = SollaRioApi(context)
    /**
     * The config repository sits between the API and the database, and the article and podcast
     * repositories below take it as a dependency.
     */
    private val configs = AppConfigRepositoryImpl(api, db.appConfigDao(), AppConfigEntityMapper(), AppConfigResponseMapper(), ConfigChangeHandler(context))

    @After
    fun close() = db.close()

    /** Volley answers on the main looper, so the call runs elsewhere while the looper is idled. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        val call = GlobalScope.async(Dispatchers.IO) { block() }
        // Polling stops after 15 seconds, and the completed call's result, or its exception, is
        // then taken with runBlocking.
        val end = System.currentTimeMillis() + 15000
        while (!call.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { call.await() }
    }

    @Test
    fun configIsFetchedByShortCodeStoredAndReadBack() {
        // The null second argument is passed together with the short code; the returned config
        // must carry the publication's guid.
        val config = await { configs.getAppConfig("courier", null) }
        assertEquals("5e1f0a52-0000-4000-8000-00000000b002", config?.app?.guid)
        // Reading the stored copy back and comparing guids shows that the fetch also wrote the
        // config to the database.
        val stored = await { configs.getAppConfigFromStore() }
        assertEquals(config?.app?.guid, stored?.app?.guid)
        assertEquals(listOf("Latest", "Culture"), stored?.sections?.map { it?.name })
    }

    @Test
    fun aStoredConfigWithoutAnAppSectionIsReadBack() {
        // A config entity that has only a configId must still be stored and read back.
        await { configs.storeAppConfig(AppConfigEntity(configId = "courier")) }
        assertEquals("courier", await { configs.getAppConfigFromStore() }?.configId)
    }

    @Test
    fun sectionFeedComesFromTheNetworkThenFromTheDatabase() {
        await { configs.getAppConfig("courier", null) }
        val articles = ArticleRepositoryImpl(db.articleDao(), api, configs, ArticleListReponseMapper(), ArticleEntityMapper(), HyperlinkArticleMapper())
        // The database has no articles for this feed yet, so the result has to come from the
        // network.
        val result = await { articles.getArticlesForFeed("courier-latest") }
        assertEquals(ArticlesResult.Source.NETWORK, result.source)
        assertEquals("Storm warning issued for the coast", result.articles.first().headline)
        // The network load also stored the articles, and they are read back with the same
        // headlines in the same order.
        val stored = await { articles.getArticlesFromDB("courier-latest") }
        assertEquals(result.articles.map { it.headline }, stored?.map { it.headline })
    }

    @Test
    fun podcastsAreSeededFromTheConfigAndEpisodesReadFromTheirRss() {
        await { configs.getAppConfig("courier", null) }
        val podcasts = PodcastRepositoryImpl(db.podcastDao(), api, PodcastEntityMapper(), PodcastEpisodeEntityMapper(), DownloadPodcastEpisodeEntityMapper(),
            configs, XmlPodcastParserImpl(), DateFormatterImpl())
        // The podcast list is taken from the stored config, and single() asserts that courier has
        // exactly one podcast.
        val podcast = await { podcasts.getPodcasts() }.single()
        assertEquals("The Evening Courier Daily", podcast.name)
        assertEquals(podcast.name, await { podcasts.getSinglePodcastData(podcast.id!!) }?.name)
        // An id one higher than the only podcast's id matches no row, so the lookup gives null.
        assertNull(await { podcasts.getSinglePodcastData(podcast.id!! + 1) })
        val episodes = await { podcasts.getPodcastEpisodesByPodcast(podcast.id!!) }
        // The parser puts the channel first; the episodes follow with their enclosures.
        assertEquals("The Evening Courier Daily", episodes.first().title)
        // drop(1) skips the channel entry at the front, leaving the two episodes.
        assertEquals(listOf("courier-1.wav", "courier-2.wav"), episodes.drop(1).map { it.enclosure.substringAfterLast('/') })
    }

    @Test
    fun searchFindsThePublicationsArticlesByTerm() {
        val guid = await { configs.getAppConfig("courier", null) }?.app?.guid!!
        // Search is scoped by the publication guid from the config; the empty date strings leave
        // the date range open.
        val json = await { api.getSearchResults("harbour", guid, "", "") }
        // The raw JSON reply is parsed into SearchResult, which is then mapped like a list of
        // results.
        val found = Gson().fromJson(json, SearchResult::class.java)
        assertEquals(listOf("Gallery shows forgotten harbour paintings"), found.map { it.headline })
        // A start date later than every article leaves the search with zero results.
        assertEquals(0, Gson().fromJson(await { api.getSearchResults("harbour", guid, "2030-01-01", "") }, SearchResult::class.java).size)
    }
}
