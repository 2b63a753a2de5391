/*
 * Turns link data from push extras into a stored deep-link model, then routes the app to an
 * article, edition, replica article, web page, section front or content cards. The companion
 * parses Bundle or JSONObject extras, fills an empty edition, page or article id from the url's
 * query, and saves the model as JSON in LiveSDKPreferences. Each instance loads the app config off
 * the main thread, adds feed subtabs to its section list, and then calls handleDeepLink for each
 * value that the change flow of the DEEPLINK_MODEL preference emits. A link that carries only a
 * url is matched by downloading section feeds one at a time from a stack until an article matches
 * or every queued feed has answered. deepLinkArticle, deepLinkIndex, deepLinkSection and the wait
 * list carry that search between calls, and openDeepLink resets them and deletes the stored model
 * once it has routed the link.
 */
package com.sollario.livesdk.messaging.push

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braze.models.cards.Card
import com.google.gson.Gson
import com.sollario.livesdk.activity.ContentCardsActivity
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetReplicaArticleUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.getAnyCaseString
import com.sollario.livesdk.util.shared.observeChanges
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.readerui.R
import com.sollario.timessdk.SdkManagerInstance
import java.util.Stack
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

/**
 * Needs the config use case for section and tab data, the feed use case for searching, and the
 * single-article and replica use cases that openDeepLink calls when no searched article is ready.
 */
class DeepLinkManager(
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val getArticlesForFeedUseCase: GetArticlesForFeedUseCase,
    private val getSingleArticleUseCase: GetSingleArticleUseCase,
    private val getReplicaArticleUseCase: GetReplicaArticleUseCase
) {
    /**
     * Every field is nullable. The Bundle parser leaves absent keys null, while the JSONObject
     * parser gives them empty strings, so openDeepLink tests fields with isNullOrEmpty.
     */
    data class DeepLinkModel(
        val editionGuid: String? = null,
        val pageNum: Int? = null,
        val articleGuid: String? = null,
        val feedGuid: String? = null,
        val headline: String? = null,
        val url: String? = null,
        val showContentCards: Boolean? = null,
        val sectionName: String? = null,
        val subSectionName: String? = null
    )

    /**
     * Holds the model now being handled. handleDeepLink compares each stored model with it to skip
     * one that is already in progress, and resetDeepLink sets it back to null.
     */
    private val _deepLink = MutableLiveData<DeepLinkModel?>()
    val deepLink: LiveData<DeepLinkModel?> = _deepLink

    /**
     * Both stay null until the init coroutine has run. sectionList also stays null when config
     * sections is not an ArrayList, and in that case every link counts as unhandled.
     */
    private var appConfig: AppConfig? = null
    private var sectionList: ArrayList<SectionsItem>? = null
    /**
     * Holds pairs of section name and feed guid. As a Stack it pops the last pair added, so feeds
     * are searched in reverse order of queueing.
     */
    private var mDownloadQueue: Stack<Pair<String, String>>? = null
    /**
     * Holds the feed guids queued by the full scan that have not yet answered. When the queue is
     * empty and no article has been found, processQueue opens the link only after this list has
     * emptied.
     */
    private val mWaitList = arrayListOf<String>()
    /**
     * Is set true before each feed search and false once the search opens the link. Every search
     * step returns at once while it is false.
     */
    private var feedSearchInProgress = AtomicBoolean(true)
    /**
     * A value of -1 means that no article has been found. handleDeepLink starts a search only
     * while the index is -1.
     */
    internal var deepLinkIndex = -1

    /**
     * Runs on the Default dispatcher, so construction does not wait for the config. Once the
     * config is loaded, observeForDeepLink suspends this coroutine for as long as the preference
     * flow keeps collecting.
     */
    init {
        GlobalScope.launch(Dispatchers.Default) {
            appConfig = getAppConfigResponseUseCase.invoke()
            sectionList = appConfig?.sections as? ArrayList<SectionsItem>

            try {
                val tabItems = appConfig?.tabs?.filterNotNull()?.toMutableList() ?: arrayListOf()
                for (tab in tabItems) {
                    // Only items of type "feed" inside tabs of type "subtabs" that have a feedguid
                    // become extra sections, named from their sectionname, so the feed search can
                    // reach them.
                    if (tab.type == "subtabs") {
                        tab.`object`?.tabItems?.forEach { tabGroup ->
                            if (tabGroup.type == "feed") {
                                if (tabGroup.data?.feedguid != null) {
                                    sectionList?.add(
                                        SectionsItem(
                                            feedguid = tabGroup.data.feedguid,
                                            name = tabGroup.data.sectionname
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // If this step fails, sectionList keeps the items it already has and observing
                // still starts.
                e.printStackTrace()
            }

            observeForDeepLink()
        }
    }

    /**
     * Is set by a feed search. deepLinkSection names the section whose feed held the match, and
     * stays null when the match came from the link's own feed.
     */
    internal var deepLinkArticle: ArticlesItem? = null
    internal var deepLinkSection: String? = null

    /**
     * Is true until the config has loaded. handleDeepLink then returns without clearing the stored
     * model, so the link stays stored for a later call.
     */
    private fun isUnhandledLink(): Boolean {
        return sectionList == null
    }

    /**
     * Runs on Main because it sets the LiveData value. It returns null when there is no valid
     * stored model or the sections are not ready, true when it starts handling a new model, and
     * false when the stored model equals the one already being handled.
     */
    suspend fun handleDeepLink(): Boolean? = withContext(Dispatchers.Main) {
        val loadedModel = loadDeepLinkData()
        if (loadedModel == null || !isDeepLinkModelValid(loadedModel) || isUnhandledLink()) {
            // Stored data is deleted only once the sections are known, so an empty or invalid
            // model is dropped but a link that arrives early is kept.
            if (!isUnhandledLink()) {
                resetDeepLink()
                clearDeepLinkData()
            }
            return@withContext null
        }

        // Data class equality compares all nine fields, so when the same stored link is seen again
        // while it is being handled, it does not start a second time.
        if (_deepLink.value != loadedModel) {
            _deepLink.value = loadedModel
            handleDeepLink(loadedModel)
            return@withContext true
        }

        return@withContext false
    }

    /**
     * Does the work in a fixed pool of BATCH_SIZE threads, which use() closes when the block ends.
     * A link with a feed and headline searches that feed; a link with only a url searches all
     * sections; any other link goes straight to openDeepLink. Both searches run only while
     * deepLinkIndex is -1.
     */
    suspend fun handleDeepLink(deepLink: DeepLinkModel) {
        newFixedThreadPoolContext(
            BATCH_SIZE,
            "deepLinkThread"
        ).use { deepLinkContext -> withContext(deepLinkContext) {
            //Download Response for the deep link feed
            if (deepLinkIndex == -1 && !deepLink.feedGuid.isNullOrEmpty() && !deepLink.headline.isNullOrEmpty()) {
                // On Success with articles, the link's feed and headline or its url are matched.
                // The found article's own feed guid replaces the link's feed guid, and if nothing
                // matches, the link's feed guid is kept.
                getArticlesForFeedUseCase.invoke(deepLink.feedGuid).onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            var feedGuid: String? = deepLink.feedGuid
                            //Search for the deep link Article within feed
                            if (!result.data?.articles.isNullOrEmpty()) {
                                val searchResult = findArticleItemInList(
                                    result.data?.articles,
                                    feedGuid = deepLink.feedGuid,
                                    headline = deepLink.headline,
                                    url = deepLink.url
                                )
                                deepLinkArticle = searchResult?.second
                                deepLinkIndex = searchResult?.first ?: -1
                                deepLinkSection = null
                                feedGuid = searchResult?.second?.articleFeedGuid ?: deepLink.feedGuid
                            }

                            // openDeepLink opens the found article only when the index is at least
                            // 0 and feedGuid is non-empty. Otherwise it routes by the link fields,
                            // which for this branch means fetching the single article by feed and
                            // headline.
                            openDeepLink(deepLink, feedGuid, deepLinkSection, deepLinkIndex)
                        }

                        is Resource.Error -> {
                            // When the feed fails to load, there is no new match, so openDeepLink
                            // falls back to fetching the single article by feed and headline.
                            openDeepLink(deepLink, deepLink.feedGuid, null, deepLinkIndex)
                        }

                        is Resource.Loading -> {
                        }
                    }
                }.collect()
            } else if (deepLinkIndex == -1 && deepLink.editionGuid.isNullOrEmpty() && deepLink.articleGuid.isNullOrEmpty() && !deepLink.url.isNullOrEmpty()) {
                // The flag must be true before the search, because each search step returns at
                // once while it is false.
                feedSearchInProgress.set(true)
                findArticleItemInFeeds(deepLink)
            } else {
                openDeepLink(deepLink, deepLink.feedGuid, null, deepLinkIndex)
            }
        } }
    }


    /**
     * Empties the queue and the wait list and queues either the link's own feed alone or every
     * section's feed, then starts processQueue.
     */
    private suspend fun findArticleItemInFeeds(deepLinkModel: DeepLinkModel?) {
        if (!feedSearchInProgress.get()) return

        if (mDownloadQueue == null) mDownloadQueue = Stack() else mDownloadQueue!!.clear()
        mWaitList.clear()
        if (mDownloadQueue == null) return

        val list = sectionList

        //If the link has a feed guid, queue that feed first
        val feedGuid = deepLinkModel?.feedGuid
        // When the link names a feed that matches a named section, only that feed is queued and it
        // is kept off the wait list. If it answers without a match, the queue and the wait list
        // are both empty, so the link opens with its own data at once.
        if (!feedGuid.isNullOrEmpty() && list != null) {

            val feedItem = list.firstOrNull { it?.feedguid == feedGuid }
            if (feedItem != null) {
                feedItem.name?.let { section -> mDownloadQueue?.add(Pair(section, feedGuid)) }
            }
        }

        if (mDownloadQueue?.isEmpty() == true && list != null) {
            for (item in list) {
                // A section's own feedguid wins; otherwise the feedguid of its first data entry is
                // used. Sections without a name or a non-blank guid are skipped.
                val feedGuid = when {
                    !item?.feedguid.isNullOrEmpty() -> {
                        item?.feedguid
                    }

                    item != null -> {
                        if (!item.data.isNullOrEmpty()) item.data?.get(0)?.feedguid else null
                    }

                    else -> {
                        null
                    }
                }
                item?.name?.let { name ->
                    if (!feedGuid.isNullOrBlank()) {
                        // With sections A, B and C queued in that order, the stack pops C first
                        // and A last.
                        mDownloadQueue?.add(Pair(name, feedGuid))
                        mWaitList.add(feedGuid)
                    }
                }
            }
        }

        // The whole search runs inside this call, because each feed's result calls processQueue
        // again before returning.
        processQueue()
    }

    /**
     * Fetches the next feed while the queue has entries. When the queue is empty, it opens the
     * found article with its feed and section; if nothing was found, it opens the link with the
     * link's own data once the wait list is empty, and otherwise it does nothing.
     */
    private suspend fun processQueue() {
        if (!feedSearchInProgress.get()) return

        val queue = mDownloadQueue ?: return
        if (!queue.isEmpty()) {
            processBatch()
        } else {
            val deepLink = _deepLink.value
            if (deepLink != null) {
                if (deepLinkArticle != null) {
                    feedSearchInProgress.set(false)
                    openDeepLink(
                        deepLink = deepLink,
                        feedGuid = deepLinkArticle?.articleFeedGuid,
                        sectionName = deepLinkSection,
                        index = deepLinkIndex
                    )
                } else if (mWaitList.isEmpty()) {
                    feedSearchInProgress.set(false)
                    openDeepLink(
                        deepLink = deepLink,
                        feedGuid = deepLink.feedGuid,
                        sectionName = null,
                        index = deepLinkIndex
                    )
                }
            }
        }
    }

    /**
     * Pops one feed and collects its results. Each Success or Error result calls processQueue,
     * which fetches the next feed inside this collect, so feeds load one after another in nested
     * calls rather than in parallel.
     */
    private suspend fun processBatch() {
        if (!feedSearchInProgress.get()) return

        val queue = mDownloadQueue ?: return
        if (queue.isEmpty()) return

        val pair = queue.pop()
        getArticlesForFeedUseCase.invoke(pair.second)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // A feed that answers with no articles counts as answered and leaves the
                        // wait list.
                        if (!result.data?.articles.isNullOrEmpty()) {

                            // Once an article has been found, later feed results are no longer
                            // matched.
                            if (deepLinkArticle == null && feedSearchInProgress.get()) {
                                val searchResult = findArticleItemInList(
                                    result.data?.articles,
                                    feedGuid = _deepLink.value?.feedGuid,
                                    headline = _deepLink.value?.headline,
                                    url = _deepLink.value?.url
                                )
                                if (searchResult?.second != null) {
                                    // Emptying both lists makes the following processQueue call
                                    // open the match. The popped pair's section name is kept as
                                    // the section for the article.
                                    mDownloadQueue?.clear()
                                    mWaitList.clear()
                                    if (deepLinkArticle == null) {
                                        deepLinkArticle = searchResult.second
                                        deepLinkIndex = searchResult.first
                                        deepLinkSection = pair.first
                                    }
                                } else {
                                    // Only feeds that answered without a match leave the wait
                                    // list, as do feeds that answered with no articles.
                                    mWaitList.remove(pair.second)
                                }
                            }
                        } else {
                            mWaitList.remove(pair.second)
                        }
                        // Runs even when this result was ignored, so the remaining feeds are still
                        // fetched or the link is opened.
                        processQueue()
                    }

                    is Resource.Error -> {
                        // A failed feed counts as answered, so it cannot hold up the fallback that
                        // opens the link with its own data.
                        mWaitList.remove(pair.second)
                        processQueue()
                    }

                    is Resource.Loading -> {
                    }
                }
            }
            .catch { e ->
                Log.e("DeepLinkManager", "processBatch: ", e)
            }
            .collect()
    }

    /**
     * BATCH_SIZE sets the thread count of the deep-link pool. mSingleArticleContent holds the last
     * map that openArticle sent. contentCards holds the cards from saveShowContentCards, and each
     * saved model records whether that list was non-empty when it was saved.
     */
    companion object {
        const val BATCH_SIZE = 4
        var mSingleArticleContent: HashMap<String, Any?>? = null
        private var contentCards = mutableListOf<Card>()
        const val DEEPLINK_MODEL = "deeplink_model"

        /**
         * Reads each field from the extras, passing the value under a second key as the second
         * argument for the edition, article and url fields. It returns the stored model, or null
         * when the model is invalid or parsing throws.
         */
        fun saveDeepLinkData(extras: Bundle): DeepLinkModel? {
            try {
                var editionGuid = extras.getAnyCaseString("editionGuid", extras.getAnyCaseString("edid"))
                var pageNum = extras.getAnyCaseString("pnum")
                var articleGuid = extras.getAnyCaseString("articleGuid", extras.getAnyCaseString("artguid"))
                val feedGuid = extras.getAnyCaseString("feedGuid")
                val headline = extras.getAnyCaseString("headline")
                val sectionName = extras.getAnyCaseString("sectionName")
                val subSectionName = extras.getAnyCaseString("subSectionName")
                var uri = extras.getAnyCaseString("url", extras.getAnyCaseString("uri"))
                // The url's query fills only fields the extras left empty. For example, a url
                // whose query has edid=E1 and pnum=3, with no edition extra, gives editionGuid E1
                // and pageNum 3. Without edid in the query, artguid fills an empty articleGuid.
                if (uri != null) {
                    if (!TextUtils.isEmpty(uri)) {
                        val linkUri = Uri.parse(uri)
                        if (linkUri != null) {
                            val editionId = linkUri.getQueryParameter("edid")
                            if (editionId != null) {
                                if (TextUtils.isEmpty(editionGuid)) {
                                    editionGuid = editionId
                                    val pageNumber = linkUri.getQueryParameter("pnum")
                                    if (pageNumber != null) {
                                        if (TextUtils.isEmpty(pageNum)) {
                                            pageNum = pageNumber
                                        }
                                    }
                                }
                            } else {
                                val artGuid = linkUri.getQueryParameter("artguid")
                                if (artGuid != null) {
                                    if (TextUtils.isEmpty(articleGuid)) {
                                        articleGuid = artGuid
                                    }
                                }
                            }
                        }
                    }
                }
                // A pageNum that is not a number becomes null. The url is trimmed before it is
                // stored.
                val deepLinkModel = DeepLinkModel(
                    editionGuid = editionGuid,
                    pageNum = pageNum?.toIntOrNull(),
                    articleGuid = articleGuid,
                    feedGuid = feedGuid,
                    headline = headline,
                    url = uri?.trim(),
                    showContentCards = contentCards.isNotEmpty(),
                    sectionName = sectionName,
                    subSectionName = subSectionName
                )
                return modelToJson(deepLinkModel)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * optString returns its fallback, or an empty string, for missing keys. So these fields
         * are never null, and an absent url skips the query parsing and is stored as an empty
         * string.
         */
        fun saveDeepLinkData(extras: JSONObject): DeepLinkModel? {
            try {
                var editionGuid = extras.optString("editionGuid", extras.optString("edid"))
                var pageNum = extras.optString("pnum")
                var articleGuid = extras.optString("articleGuid", extras.optString("artguid"))
                val feedGuid = extras.optString("feedGuid", extras.optString("feedguid"))
                val headline = extras.optString("headline")
                val sectionName = extras.optString("sectionName", extras.optString("sectionname"))
                val subSectionName = extras.optString("subSectionName", extras.optString("subsectionname"))
                // Tries "url", then "URL", then "uri".
                var uri =
                    extras.optString("url", extras.optString("URL", extras.optString("uri")))
                if (!TextUtils.isEmpty(uri)) {
                    val linkUri = Uri.parse(uri)
                    if (linkUri != null) {
                        val editionId = linkUri.getQueryParameter("edid")
                        if (editionId != null) {
                            if (TextUtils.isEmpty(editionGuid)) {
                                editionGuid = editionId
                                val pageNumber = linkUri.getQueryParameter("pnum")
                                if (pageNumber != null) {
                                    if (TextUtils.isEmpty(pageNum)) {
                                        pageNum = pageNumber
                                    }
                                }
                            }
                        } else {
                            val artGuid = linkUri.getQueryParameter("artguid")
                            if (artGuid != null) {
                                if (TextUtils.isEmpty(articleGuid)) {
                                    articleGuid = artGuid
                                }
                            }
                        }
                    }
                }
                return modelToJson(
                    DeepLinkModel(
                        editionGuid = editionGuid,
                        pageNum = pageNum.toIntOrNull(),
                        articleGuid,
                        feedGuid = feedGuid,
                        headline = headline,
                        url = uri.trim(),
                        showContentCards = contentCards.isNotEmpty(),
                        sectionName = sectionName,
                        subSectionName = subSectionName
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        fun saveShowContentCards(cards: MutableList<Card>) {
            contentCards = cards
        }

        /**
         * Returns null when nothing is stored, when the stored string is empty, or when the JSON
         * fails to parse.
         */
        fun loadDeepLinkData(): DeepLinkModel? {
            try {
                val json = LiveSDKPreferences.getString(DEEPLINK_MODEL, "")
                return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
                    json,
                    DeepLinkModel::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }

        /**
         * Empties the saved card list and deletes the stored model, so handleDeepLink finds
         * nothing afterwards.
         */
        fun clearDeepLinkData() {
            contentCards.clear()
            LiveSDKPreferences.removeString(DEEPLINK_MODEL)
        }

        /**
         * Writes the model as JSON under DEEPLINK_MODEL and returns it only when it is valid.
         * Otherwise nothing is written and the result is null.
         */
        fun modelToJson(model: DeepLinkModel): DeepLinkModel? {
            return if (isDeepLinkModelValid(model)) {
                val json = Gson().toJson(model)
                LiveSDKPreferences.putString(DEEPLINK_MODEL, json)
                model
            } else null
        }

        /**
         * A model is valid when at least one field is non-null or showContentCards is true. A
         * model whose only set field is showContentCards = false is invalid, and so is a null
         * model.
         */
        fun isDeepLinkModelValid(deepLinkModel: DeepLinkModel?): Boolean {
            return deepLinkModel?.let {
                !(it.editionGuid == null && it.pageNum == null && it.articleGuid == null && it.feedGuid == null && it.headline == null && it.url == null && !(it.showContentCards == true) && it.sectionName == null && it.subSectionName == null)
            } ?: false
        }
    }

    /**
     * Returns the first item whose feed guid and headline both equal the given ones, or whose
     * share link equals the url. The pair holds that item's position with skipped cards removed,
     * and the item itself; the result is null for an empty list or no match.
     */
    internal fun findArticleItemInList(
        articleList: List<ArticlesItem>?,
        feedGuid: String? = null,
        headline: String? = null,
        url: String? = null
    ): Pair<Int, ArticlesItem>? {
        if (!articleList.isNullOrEmpty()) {
            // Headline-less advert and section cards are not counted in the returned index
            var skippedCardCount = 0
            // Skipped cards are counted before each match test. For example, in [advert, section
            // grid, a, b] a match on b at position 3 gives 3 - 2 = 1.
            articleList.forEachIndexed { index, articlesItem ->
                if (articlesItem.headline.isNullOrEmpty() && articlesItem.cardInfo?.let { cardInfo -> cardInfo.cardPhone == "Advert" || cardInfo.cardTablet == "Advert" || cardInfo.cardPhone == "SectionGrid" || cardInfo.cardTablet == "SectionGrid" || cardInfo.cardPhone == "SectionColumn" || cardInfo.cardTablet == "SectionColumn" } == true) {
                    skippedCardCount++
                }

                if ((!feedGuid.isNullOrEmpty() && articlesItem.articleFeedGuid == feedGuid) && (!headline.isNullOrEmpty() && articlesItem.headline == headline)) {
                    return Pair(index - skippedCardCount, articlesItem)
                }
                if (!url.isNullOrEmpty() && articlesItem.shareLink == url) {
                    return Pair(index - skippedCardCount, articlesItem)
                }
            }
        }
        return null
    }

    /**
     * Keeps the article map in the companion and sends it as an OpenSingleArticle action event.
     */
    suspend fun openArticle(article: ArticlesItem, sectionName: String?) {
        mSingleArticleContent = hashMapOf(
            "article" to article,
            "sectionName" to sectionName
        )
        mSingleArticleContent?.let {
            @Suppress("UNCHECKED_CAST")
            ActionEventBus.sendActionEvent(ActionEvent("OpenSingleArticle", it as Map<String, Any>))
        }
    }

    /**
     * Sends a GoToSectionFront action event with both names, either of which may be null.
     */
    suspend fun goToSectionFront(sectionName: String?, subSectionName: String?) {
        ActionEventBus.sendActionEvent(
            ActionEvent(
                "GoToSectionFront",
                hashMapOf("sectionName" to sectionName, "subSectionName" to subSectionName) as Map<String, Any>
            )
        )
    }

    /**
     * A searched article is opened when the index is at least 0 and feedGuid is non-empty.
     * Otherwise the first matching case wins: feed with headline, then edition, then replica
     * article, then url, then content cards when no section is named, then the section front. A
     * link with both an edition guid and a url therefore opens the edition only.
     */
    internal suspend fun openDeepLink(
        deepLink: DeepLinkModel?,
        feedGuid: String?,
        sectionName: String?,
        index: Int
    ) {
        deepLink ?: return
        deepLinkArticle?.let {
            if (index >= 0 && !feedGuid.isNullOrEmpty()) {
                openArticle(it, sectionName)
                resetDeepLink()
                clearDeepLinkData()

                return
            }
        }

        when {
            !deepLink.headline.isNullOrEmpty() && !deepLink.feedGuid.isNullOrEmpty() -> {
                // On Error, the link's url, if it has one, is shown in the web view instead.
                getSingleArticleUseCase.invoke(deepLink.feedGuid, deepLink.headline)
                    .onEach { result ->
                        when (result) {
                            is Resource.Success -> {
                                result.data?.let {
                                    openArticle(it, null)
                                }
                            }

                            is Resource.Error -> {
                                if (deepLink.url != null) {
                                    openArticleInWebView(deepLink.url)
                                }
                            }

                            is Resource.Loading -> {
                            }
                        }
                    }
                    .collect()
            }

            !deepLink.editionGuid.isNullOrEmpty() -> {
                //Open the edition
                val contentOptions = ContentOptions().apply {
                    layoutId = R.id.reader_fragment_target
                    // A missing page number opens the edition at page 0.
                    pageNum = deepLink.pageNum ?: 0
                }
                ReaderManagerInstance.getInstance().loadReader(
                    ReaderManagerInstance.getInstance().activity,
                    deepLink.editionGuid,
                    contentOptions, null
                )
            }

            !deepLink.articleGuid.isNullOrEmpty() -> {
                //Open the article
                val readerManager = SdkManagerInstance.getInstance()?.readerManager
                getReplicaArticleUseCase.invoke(deepLink.articleGuid, readerManager)
                    .onEach { result ->
                        when (result) {
                            is Resource.Success -> {
                                result.data?.let {
                                    // A replica article without its own url takes the link's url
                                    // before it is shown as HTML.
                                    if (TextUtils.isEmpty(it.url)) {
                                        it.url = deepLink.url
                                    }
                                    openArticleInWebView(it.url, it.body)
                                }
                            }

                            is Resource.Error -> {
                                Log.e(
                                    javaClass.simpleName,
                                    "Replica article not found " + deepLink.articleGuid
                                )
                            }

                            is Resource.Loading -> {
                            }
                        }
                    }.collect()
            }

            !deepLink.url.isNullOrEmpty() -> {
                // open the deep link within the web view
                openArticleInWebView(deepLink.url)
            }

            // This case is reached only when the link has no feed and headline pair, no edition,
            // no article guid and no url.
            deepLink.sectionName.isNullOrEmpty() && deepLink.subSectionName.isNullOrEmpty() -> {
                // no section given: show the content cards if requested
                if (deepLink.showContentCards == true) {
                    showContentCards()
                }
            }

            else -> {
                goToSectionFront(deepLink.sectionName, deepLink.subSectionName)
            }
        }

        // After routing, the search state and the stored model are cleared, so each stored link is
        // handled once.
        resetDeepLink()
        clearDeepLinkData()
    }

    /**
     * Uses postValue because openDeepLink runs on the deep-link pool threads. Setting the value
     * back to null lets an equal model stored later be handled again.
     */
    private fun resetDeepLink() {
        deepLinkArticle = null
        deepLinkSection = null
        deepLinkIndex = -1
        _deepLink.postValue(null)
    }

    /**
     * Opens FragmentHolderActivity hosting PopupWebViewFragment. With html, the body is shown as
     * content type "html"; without it, the url loads as "webview". Nothing happens when the reader
     * has no activity.
     */
    internal fun openArticleInWebView(
        urlString: String,
        html: String? = null,
    ) {
        val activity = ReaderManagerInstance.getInstance().activity
        if (activity != null) {
            val fragmentHolderIntent = Intent(activity, FragmentHolderActivity::class.java)
            fragmentHolderIntent.putExtra("fragment_class", PopupWebViewFragment::class.qualifiedName)
            fragmentHolderIntent.putExtra("url", urlString)
            if (html == null) {
                fragmentHolderIntent.putExtra("arg_contentType", "webview")
            }else{
                fragmentHolderIntent.putExtra("htmlContent", html)
                fragmentHolderIntent.putExtra("arg_contentType", "html")
            }
            fragmentHolderIntent.putExtra("add_back_btn", true)
            activity.startActivity(fragmentHolderIntent)
        }
    }

    /**
     * First handles a link that is already stored, if the sections are loaded, then calls
     * handleDeepLink for each emission of the DEEPLINK_MODEL change flow. Repeats of the model
     * already in progress return false there.
     */
    suspend fun observeForDeepLink() {
        if (!sectionList.isNullOrEmpty()) {
            handleDeepLink()
        }

        val prefs = LiveSDKPreferences.getInstance()
        val changeFlow = prefs.observeChanges(DEEPLINK_MODEL)
        changeFlow.collect {
            handleDeepLink()
        }
    }

    /**
     * Does nothing when the reader has no current activity.
     */
    private fun showContentCards() {
        val activity = ReaderManagerInstance.getInstance().activity
        if (activity != null) {
            val contentCardsIntent = Intent(activity, ContentCardsActivity::class.java)
            contentCardsIntent.putExtra("add_back_btn", true)
            activity.startActivity(contentCardsIntent)
        }
    }
}
