/*
 * Checks DeepLinkManager against the courier publication of the content server started in the init
 * block. open first fetches the courier config into an in-memory Room database. It then subscribes
 * to ActionEventBus, stores the link extras as DeepLinkManager.saveDeepLinkData expects, and
 * builds a manager from the use cases wired to that database and the Volley API. The test then
 * waits for the first action event. An article link should produce an OpenSingleArticle event that
 * carries the article and its section, and a section link a GoToSectionFront event.
 */
package com.sollario.livesdk.messaging.push

import android.os.Bundle
import android.os.Looper
import androidx.room.Room
import com.google.gson.Gson
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.LiveSdkDatabase
import com.sollario.livesdk.data.entity.typeConverters.Converters
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.data.mapper.ArticleEntityMapper
import com.sollario.livesdk.data.mapper.ArticleListReponseMapper
import com.sollario.livesdk.data.mapper.HyperlinkArticleMapper
import com.sollario.livesdk.managers.ConfigChangeHandler
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.repository.AppConfigRepositoryImpl
import com.sollario.livesdk.repository.ArticleRepositoryImpl
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetReplicaArticleUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.util.GsonParser
import com.sollario.livesdk.util.LiveSDKPreferences
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 21: a stored deep link (as a push tap leaves it) opens an article or a section front. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkManagerTest {
    /**
     * Calls the static shared method on the content server class through reflection, so the server
     * is running before the API makes any request.
     */
    init { Class.forName("contentserver.ContentServer").getMethod("shared").invoke(null) }
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A fresh in-memory database for each test instance, closed after the test.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, LiveSdkDatabase::class.java)
        .addTypeConverter(Converters(GsonParser(Gson()))).build()
    private val api = SollaRioApi(context)
    private val configs = AppConfigRepositoryImpl(api, db.appConfigDao(), AppConfigEntityMapper(), AppConfigResponseMapper(), ConfigChangeHandler(context))

    @After
    fun close() = db.close()

    /**
     * Volley delivers its responses on the main looper, so the looper is idled every 10 ms while
     * the call runs on another thread; the idling stops after 20 seconds.
     */
    private fun <T> await(call: Deferred<T>): T {
        val end = System.currentTimeMillis() + 20000
        while (!call.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { call.await() }
    }

    /** The link is stored as the push service stores it; the manager handles it once it has the config's sections. */
    private fun open(vararg extras: Pair<String, String>): ActionEvent {
        // The deep link is saved through these preferences, so they are initialised before
        // saveDeepLinkData is called.
        LiveSDKPreferences.init(context)
        // The config has to be stored first, because the manager looks up sections and feeds in
        // it.
        await(GlobalScope.async(Dispatchers.IO) { configs.getAppConfig("courier", null) })
        // UNDISPATCHED subscribes to the bus on this thread before the manager exists, so first()
        // receives the event the manager posts.
        val event = GlobalScope.async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { ActionEventBus.actionEvents().first() }
        // Every extra is put into the bundle as a string, in the same form as the push data the
        // manager reads.
        DeepLinkManager.saveDeepLinkData(Bundle().apply { extras.forEach { putString(it.first, it.second) } })
        val articles = ArticleRepositoryImpl(db.articleDao(), api, configs, ArticleListReponseMapper(), ArticleEntityMapper(), HyperlinkArticleMapper())
        // Nothing is called on the manager after it is constructed; the test only waits for the
        // event that building it leads to.
        DeepLinkManager(GetAppConfigResponseUseCase(configs, AppConfigResponseMapper(), AppConfigEntityMapper()),
            GetArticlesForFeedUseCase(articles), GetSingleArticleUseCase(api), GetReplicaArticleUseCase(api))
        return await(event)
    }

    @Test
    fun aLinkToAnArticlePageFindsTheArticleInTheSectionFeeds() {
        val event = open("url" to "https://www.newsapp.example/courier/courier-arts/2")
        assertEquals("OpenSingleArticle", event.event)
        // The article is carried in the event's params map as an ArticlesItem.
        assertEquals("Choir celebrates fifty years", (event.params["article"] as ArticlesItem).headline)
        // The feed sub-tabs' feeds are searched first: courier-arts is found as the More tab's Arts.
        assertEquals("Arts", event.params["sectionName"])
    }

    @Test
    fun aLinkToASectionOpensTheSectionFront() {
        val event = open("sectionName" to "Culture", "subSectionName" to "Food")
        assertEquals("GoToSectionFront", event.event)
        // For a section link, the params are exactly the section name and subsection name that
        // were stored.
        assertEquals(mapOf("sectionName" to "Culture", "subSectionName" to "Food"), event.params)
    }
}
