package com.sollario.livesdk.viewmodels

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.article.SectionArticleItem
import com.sollario.livesdk.article.SectionArticles
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.model.network.error.NetworkError
import com.viafourasdk.src.services.liveComments.VFLiveCommentsService
import java.util.UUID
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ArticleViewerViewModel: ViewModel(), AbstractViewModel {
    private lateinit var articleList: LiveData<List<ArticlesItem?>>
    private var appConfig: AppConfig? = null

    private fun createInThisSectionArticles(appConfig: AppConfig?): String {
        val totalToShow = appConfig?.inThisSectionWidget?.count ?: 0
        val currentArticle = getArticleForPage()
        val availableArticles = articleList.value?.takeIf { it.isNotEmpty() } ?: return ""

        // Skips the article on screen and keeps at most the configured count. With no config the
        // count is 0, the list comes out empty and the section JSON is "".
        val sectionArticles = availableArticles
            .filter { it?.uniqueID != currentArticle?.uniqueID }
            .take(totalToShow)
            .map { article ->
                SectionArticleItem(
                    uniqueId = article?.uniqueID,
                    publishTime = article?.publishDateTime,
                    headline = article?.headline,
                    imageUrl = article?.imageURL,
                    graphicCategory = article?.category
                )
            }
        // The feed GUID comes from the first article in the full list, even if that is the article
        // being shown.
        return prepareJsonForArticlesInSection(
            articlesList = sectionArticles,
            feedGuid = articleList.value?.get(0)?.articleFeedGuid,
            sectionName = "IN THIS SECTION"
        )
    }

    /**
     * An empty list gives "" rather than JSON with no articles, so the page gets no section at
     * all.
     */
    private fun prepareJsonForArticlesInSection(
        articlesList: List<SectionArticleItem>,
        feedGuid: String?,
        sectionName: String
    ) = if (articlesList.isNotEmpty()) {
        val sectionArticlesData = SectionArticles(
            sectionName = sectionName,
            articles = articlesList,
            feedguid = feedGuid ?: ""
        )
        val json = Gson().toJson(sectionArticlesData)
        json
    } else {
        ""
    }

    private fun injectInThisSectionData(html: String): String {
        val inThisSectionJsonData = createInThisSectionArticles(appConfig)
        // The placeholder is always replaced, with "" when there is nothing to show, so the raw
        // marker never reaches the page.
        return html.replace("{{{Articles.InThisSection}}}", inThisSectionJsonData)
    }

    private fun injectMostReadData(jsonData: String, html: String): String =
        html.replace("{{{Articles.MostRead}}}", jsonData)

    private lateinit var _sharedFlow: MutableSharedFlow<ScreenEvents>

    fun showActionBar(show:Boolean){
        viewModelScope.launch {
            _sharedFlow.emit(ScreenEvents.SendActionBarStatus(show))
        }
    }

    fun handleCommentingPressed(context: Context){
        try {
            viewModelScope.launch {
                _sharedFlow.emit(
                    ScreenEvents.NavigateToCommenting(""))
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    fun hasCommenting():Boolean{
        // Commenting is offered only when the app config carries a Viafoura section.
        return appConfig?.app?.viafouraConfig !=null
    }

    override fun createPlayer(
        context: Context,
        videoId: ArticleCardData?,
        size: Pair<Int, Int>
    ): ElementsPlayer? {
        // Always null: this view model supplies no player.
        return null
    }

    fun fetchCommentCount(
        containerId: String,
        sectionUUID: String? = null,
        syndicationKey: String? = null,
        onComplete: ((Int) -> Unit)? = null) {
        Log.d("ArticleViewerViewModel", "🗣️ Fetching comment count for container: $containerId")

        if (containerId.isEmpty()) {
            Log.w("ArticleViewerViewModel", "⚠️ Empty container ID provided")
            handleCommentCountError(onComplete)
            return
        }

        try {

            val liveCommentsService = ViafouraSDK.liveComments()

            Log.d("ArticleViewerViewModel", "Parameters - sectionUUID: $sectionUUID, containerId: $containerId, syndicationKey: $syndicationKey")

            // A null or malformed sectionUUID makes UUID.fromString throw; the outer catch then
            // reports a count of 0.
            try {
                // Try to call the method with all parameters
                liveCommentsService.getCommentCount(
                    UUID.fromString(sectionUUID),
                    containerId,
                    syndicationKey,
                    object : VFLiveCommentsService.CommentCountCallback {
                        override fun onSuccess(count: Int) {
                            Log.d("ArticleViewerViewModel", "✅ Comment count fetched: $count")
                            setCommentCount(count)
                            onComplete?.invoke(count)
                        }

                        override fun onError(err: NetworkError) {
                            Log.e("ArticleViewerViewModel", "❌ Error fetching comment count: ${err.message}")
                            handleCommentCountError(onComplete)
                        }
                    }
                )
            } catch (e: NoSuchMethodError) {
                // Fallback: Use the simpler method if the full one doesn't work
                Log.w("ArticleViewerViewModel", "Using simple getCommentCount method (no additional parameters)")

                liveCommentsService.getCommentCount(
                    containerId,
                    object : VFLiveCommentsService.CommentCountCallback {
                        override fun onSuccess(count: Int) {
                            Log.d("ArticleViewerViewModel", "✅ Comment count fetched: $count")
                            setCommentCount(count)
                            onComplete?.invoke(count)
                        }

                        override fun onError(err: NetworkError) {
                            Log.e("ArticleViewerViewModel", "❌ Error fetching comment count: ${err.message}")
                            handleCommentCountError(onComplete)
                        }
                    }
                )
            }

        } catch (e: Exception) {
            Log.e("ArticleViewerViewModel", "❌ Exception fetching comment count: ${e.message}")
            handleCommentCountError(onComplete)
        }
    }

    private fun handleCommentCountError(onComplete: ((Int) -> Unit)?) {
        setCommentCount(0) // Default to 0 on error
        onComplete?.invoke(0)
    }

    fun fetchCommentCountForCurrentArticle(onComplete: ((Int) -> Unit)? = null) {
        getArticleForPage()?.let {
            val siteUUID = ViafouraSDK.siteUUID

            // The site UUID is passed on as the sectionUUID argument of fetchCommentCount.
            if (siteUUID.isNullOrEmpty()) {
                Log.w("ArticleViewerViewModel", "Viafoura SDK sideUUID missing")
                onComplete?.invoke(0)
                return
            }
            var syndicationKey =  appConfig?.app?.viafouraConfig?.syndicationKey
            fetchCommentCount(it.articleId.orEmpty(),siteUUID,syndicationKey, onComplete)
        } ?: run {
            Log.w("ArticleViewerViewModel", "⚠️ No current article available")
            onComplete?.invoke(0)
        }
    }



    /**
     * True only when the request host matches the current article's share link host; false if the
     * share link is missing or empty, or either host is null.
     */
    fun shouldInterceptForArticle(request: WebResourceRequest): Boolean {
        return getArticleForPage()?.shareLink?.takeIf { it.isNotEmpty() }?.let { sharedArticleUrl ->
            val currentDomain = Uri.parse(sharedArticleUrl).host?.let {
                if (it.contains("www.")) it.drop(4) else it
            } ?: return false
            val requestDomain = request.url.host?.let {
                if (it.contains("www.")) it.drop(4) else it
            } ?: return false
            currentDomain == requestDomain
        } ?: false
    }

    private fun extractArticleId(urlString: String): String? {
        // Captures the trailing run of digits in the path, with an optional extension after it.
        // "/news/12345.html" and "/news/12345" both give "12345".
        val regex = Regex("""/(\d+)(?:\..*)?$""")
        return regex.find(urlString)?.groupValues?.getOrNull(1)
    }

    fun trackTextResizeClicked(article: ArticlesItem?){
        if (showSlider && article !=null) {
            val parameters = prepareArticleEventParameters(article)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
                ?.trackEvent("article.TextSizeClick", parameters)

        }
    }
}
