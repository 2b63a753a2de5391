package com.sollario.livesdk.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.VideoTrackingEvent
import com.sollario.livesdk.managers.entitlements.EntitlementsManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.livesdk.util.tracking.LiveAppPropertyLabel
import com.sollario.livesdk.util.translation.MessageBody
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

// Builds the analytics parameters for an article and sends the article view, dismiss,
// share, bookmark and video tracking events. It also updates bookmark state in the
// article lists and handles navigation requests from messages.
class ArticleViewerViewModel : ViewModel(), AbstractViewModel {

    private var appConfig: AppConfig? = null
    private var pageIndex = 0
    private var sectionName: String? = null
    private var parentSectionName: String? = null
    private var category: String? = null
    private var purchasedArticle: ArticlesItem? = null

    private val _articlesResource = MutableLiveData<Resource<List<ArticlesItem?>>>()
    /**
     * Non-Success resources map to an empty list. As a mapped LiveData it only receives values
     * while observed, so reading its value with no active observer yields null.
     */
    private val articleList: LiveData<List<ArticlesItem?>> = _articlesResource.map {
        (it as? Resource.Success<List<ArticlesItem?>>)?.data ?: emptyList()
    }
    /**
     * With no replay or buffer, events emitted while nothing is collecting are dropped.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    private val mostReadArticlesList = MutableLiveData<List<ArticlesItem?>>()

    /** Aggregates common tracking parameters for a given article. */
    private fun prepareArticleEventParameters(articlesItem: ArticlesItem?): HashMap<String, Any?> {
        // Falls back to an empty map when the tracking manager is not a LiveSdkTrackingManager, so
        // the keys below are always present.
        val eventIParams: HashMap<String, Any?> =
            (SdkManagerInstance.getInstance()?.readerManager?.trackingManager as? LiveSdkTrackingManager)
                ?.prepareArticleEventParameters(
                    appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                    articlesItem,
                    appConfig?.app?.contentAccessLevel
                ) ?: HashMap()
        // Sent as the string "true" or "false" and set by comparing uniqueID with
        // purchasedArticle.
        eventIParams["%ARTICLE_DIRECT_CONVERSION%"] = (purchasedArticle?.uniqueID == articlesItem?.uniqueID).toString()
        // Once a non-empty parent name is stored it is reused for every later article. A failed
        // lookup stores "", so the next call tries again.
        if (parentSectionName.isNullOrEmpty())
            parentSectionName = appConfig?.sectionInfo(articlesItem)?.parent?.name ?: ""
        val parentName = parentSectionName.orEmpty()
        eventIParams["%PARENT_SECTION_NAME%"] = parentName.ifEmpty { sectionName }
        eventIParams["%SECTION%"] = parentName.ifEmpty { sectionName }
        eventIParams[LiveAppPropertyLabel.SUB_SECTION] = sectionName
        // pageIndex is zero-based and reported one-based: 0 becomes 1.
        eventIParams["%PAGE_NUMBER%"] = pageIndex + 1
        eventIParams["%CATEGORY%"] = category
        return eventIParams
    }

    /** Track a view of an article, emitting sdk-provided and paywall-specific events. */
    fun trackArticleView(article: ArticlesItem?, navigationType: String) {
        article?.let { safeArticle ->
            val articleRead = EntitlementsManager.read(safeArticle)
            // Only METERED counts as paywalled. Every other access result is treated as free.
            val isFree = articleRead != EntitlementsManager.Factory.MeterArticleAccess.METERED
            val event = if (isFree) "com.sollario.articleView" else "com.sollario.articleView.paywall"
            val eventIParams = prepareArticleEventParameters(safeArticle).apply {
                this["%NAVIGATIONTYPE%"] = navigationType
            }
            // Paywalled articles use the abstract view. Free ones are split by whether
            // checkEntitlements reports FREE.
            val screenName = if (!isFree) "screen.Article.AbstractArticleView"
            else if (EntitlementsManager.checkEntitlements(safeArticle) == EntitlementsManager.Factory.MeterArticleAccess.FREE) "screen.Article.EntitledArticleView"
            else "screen.Article.FreeArticleView"
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(screenName, eventIParams)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(event, eventIParams)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("articleScreenData", eventIParams)
        }
    }

    /** Track dismissal of the article screen. */
    fun trackArticleDismiss() {
        val eventIParams = HashMap<String, Any?>().apply {
            this["%SECTION%"] = sectionName
            this["%SECTION_NAME%"] = sectionName
            // Epoch milliseconds as a string, e.g. "1700000000000".
            this["%DATE%"] = System.currentTimeMillis().toString()
            // Falls back to sectionName when no parent section has been resolved yet.
            this["%PARENT_SECTION_NAME%"] = parentSectionName.orEmpty().ifEmpty { sectionName }
        }
        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.articleSDK.dismissArticle", eventIParams)
    }

    /** Update bookmark status for an article in both the article list and the most read list. */
    internal fun updateBookmarkStatusInArticleList(articleId: String?, isBookmarked: Boolean) {
        Log.d("ArticleViewerViewModel", "updateBookmarkStatusInArticleList: articleId=$articleId, isBookmarked=$isBookmarked")

        val currentResource = _articlesResource.value
        if (currentResource is Resource.Success) {
            var found = false

            // Articles are changed in place, and every entry that matches is updated, not just the
            // first. The id is also compared against headlines.
            currentResource.data?.forEach { article ->
                if (article != null) {
                    // Try multiple matching strategies
                    val matchesArticleId = article.articleId == articleId
                    val matchesUniqueId = article.uniqueID == articleId
                    val matchesHeadline = HeadlineNormalizer.areEqual(article.headline, articleId)

                    if (matchesArticleId || matchesUniqueId || matchesHeadline) {
                        Log.d("ArticleViewerViewModel", "MATCH FOUND! Setting bookmark to $isBookmarked for article: ${article.headline}")
                        article.bookmarkStatus = isBookmarked
                        found = true
                    }
                }
            }

            if (!found) {
                Log.d("ArticleViewerViewModel", "No matching article found for ID: $articleId")
            }

            // Always update LiveData to trigger observers to check for changes
            val updatedResource = Resource.Success(currentResource.data ?: emptyList())
            Log.d("ArticleViewerViewModel", "Setting _articlesResource.value to updated resource with ${currentResource.data?.size} articles")
            // setValue must run on the main thread. Observers receive the same list instances, now
            // with new bookmark flags.
            _articlesResource.value = updatedResource

            Log.d("ArticleViewerViewModel", "After update, _articlesResource.value = ${_articlesResource.value}")
        } else {
            Log.d("ArticleViewerViewModel", "ArticlesResource is not Success: ${currentResource?.javaClass?.simpleName}")
        }

        // Update most read articles list
        mostReadArticlesList.value?.forEach { article ->
            if (article != null && (article.articleId == articleId || article.uniqueID == articleId || HeadlineNormalizer.areEqual(article.headline, articleId))) {
                // Same three matching rules as the main list, so both lists stay consistent.
                article.bookmarkStatus = isBookmarked
            }
        }
        // Trigger update of most read articles observers
        mostReadArticlesList.value = mostReadArticlesList.value
    }

    /** Track share action of an article. */
    fun trackArticleShareEvent(article: ArticlesItem?) {
        article?.apply {
            val eventIParams = prepareArticleEventParameters(this)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent("com.sollario.articleSDK.share", eventIParams)
        }
    }


    /** Track bookmark/un-bookmark action of an article. */
    fun trackArticleBookmarkEvent(article: ArticlesItem?) {
        article?.let { safeArticle ->
            val bookMarkType = if (safeArticle.bookmarkStatus == true) "com.sollario.articleSDK.bookmarkDeleted" else "com.sollario.article.bookmark"
            val eventIParams = prepareArticleEventParameters(safeArticle)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(bookMarkType, eventIParams)
        }
    }

    /** Handle navigation requests coming from messages. */
    fun navigateToArticle(messageBody: MessageBody) {
        when (messageBody.type) {
            "articleJump" -> {
                // When no uniqueID matches, indexOfFirst gives -1 and that index is still emitted.
                articleList.value?.let { articles ->
                    val articleIndex = articles.indexOfFirst { it?.uniqueID == messageBody.dataSection }
                    viewModelScope.launch {
                        _sharedFlow.emit(ScreenEvents.NavigateToInSectionArticle(articleIndex))
                    }
                }
            }

            "sectionJump" -> {
                mostReadArticlesList.value?.let { articles ->
                    val articleIndex = articles.indexOfFirst { it?.uniqueID == messageBody.dataSection }
                    // getOrNull(-1) is null, so nothing is emitted when no article matches.
                    mostReadArticlesList.value?.getOrNull(articleIndex)?.let { it ->
                        viewModelScope.launch {
                            _sharedFlow.emit(ScreenEvents.NavigateToMostReadArticle(
                                it.uniqueArticleId, " ", it.articleFeedGuid ?: "",
                                articleIndex, 0, 0,
                                it.category ?: "", it.category ?: ""
                            ))
                        }
                    }
                }
            }

            else -> {
                Log.v("HIDE ME", "HIDE ME")
            }
        }
    }

    /** Track video player JSON messages by producing a structured tracking event. */
    @Throws(JSONException::class)
    fun trackVideoPlayer(msg: String) {
        // Parsing happens before the emptiness check, so an empty msg throws JSONException here.
        val json = JSONObject(msg)
        if (msg.isNotEmpty()) {
            val name = json.optString("name")
            val params = json.optJSONObject("params")
            if (name.isNotEmpty() && params != null) {
                // percentile is expected as "number:text", e.g. "50:abc" gives 50.0 and "abc".
                // Without a colon, index 1 throws IndexOutOfBoundsException. A non-numeric first
                // part throws NumberFormatException.
                val percentileTokens = params.optString("percentile").split(":")
                val percentile = percentileTokens[0].toDouble()
                val codec = percentileTokens[1]
                val id = params.optString("id")
                val title = params.optString("title")
                val byline = params.optString("byline")
                val elapsed = params.optString("elapsed")
                val videostarted = params.optString("videostarted")
                val publishdate = params.optString("publishdate")
                val trackingEvent = VideoTrackingEvent(
                    id, title, byline, percentile, elapsed, "0", videostarted, "0", "0", "0", publishdate
                )
                (ReaderManagerInstance.getInstance()?.trackingManager as? LiveSdkTrackingManager)?.videoTracker(trackingEvent)
            }
        }
    }
}
