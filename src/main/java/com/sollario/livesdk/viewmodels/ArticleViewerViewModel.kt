package com.sollario.livesdk.viewmodels

import android.app.Application
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ResourceError
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticleFromEndpointUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetHtmlForCurrentPageUseCase
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import java.net.URLDecoder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ArticleViewerViewModel(private val application: Application,
                             val sdkAudioHelper: SDKAudioHelper,
                             private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
                             private val bookmarkArticleUsecase: BookmarkArticleUsecase,
                             private val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase,
                             private val getHtmlForCurrentPageUseCase: GetHtmlForCurrentPageUseCase,
                             private val getArticleByIdUseCase: GetArticleByIdUseCase,
                             private val getArticleFromEndpointUseCase: GetArticleFromEndpointUseCase,
                             private val bookmarkDao: BookmarkDao,
): ViewModel(),
    AbstractViewModel {

    var appConfig: AppConfig? = null
    var fromBookmarks: Boolean = false
    var pageIndex: Int = 0
    var purchasedArticle: ArticlesItem? = null
    var section = 0
    var subSection = 0

    var navigationType = "Navigation"

    /**
     * Text size comes from preferences and falls back to 3 when no value is stored.
     */
    var sliderPosition by mutableFloatStateOf(
        LiveSDKPreferences.getFloat(
            SharedPrefsConstants.TEXT_SIZE_KEY.name,
            3f
        )
    )

    init {
        Log.d("ArticleViewerViewModel", "Initializing ActionEventBus listener...")
        // This collector runs for the ViewModel's lifetime; a product purchase re-renders the
        // current page so unlocked content appears, and a bookmark change reloads bookmarks.
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect {
                when (it) {
                    ActionEvent.ProductsUpdated -> {
                        Log.d("ArticleViewerViewModel", "ActionEventBus Product Purchase Detected updating current article / template")
                        getHtmlForCurrentPage()
                    }

                    ActionEvent.BookmarkUpdated -> {
                        getBookmarks()
                    }

                    else -> {}
                }
            }
        }
    }

    private var _templateCache = MutableLiveData<TemplateData>()
    val templateCache: MutableLiveData<TemplateData>
        get() = _templateCache

    var showSlider by mutableStateOf(false)
    var commentCount by mutableIntStateOf(0)

    var isLoginViaArticle by mutableStateOf(false)

    /**
     * Starts as Loading so observers show a loading state before any result arrives.
     */
    internal var _articlesResource : MutableLiveData<Resource<List<ArticlesItem>>> = MutableLiveData(
        Resource.Loading()
    )

    /**
     * Only Success updates the list; Loading and Error keep the last list shown, and a Success
     * with null data becomes an empty list.
     */
    val articleList: LiveData<List<ArticlesItem>> = MediatorLiveData<List<ArticlesItem>>().apply {
        addSource(_articlesResource) { resource ->
            value = when (resource) {
                is Resource.Success -> resource.data ?: emptyList()
                else -> value
            }
        }
    }


    private var _externalUrl = MutableLiveData("")

    var htmlCache  = mutableStateMapOf<Int, String>()
    var articleContent : String = ""
    var feedGuid: String = ""
    var sectionName: String = ""
    var parentSectionName: String = ""
    var category: String = ""

    internal val _sharedFlow = MutableSharedFlow<ScreenEvents>()

    val sharedFlow = _sharedFlow.asSharedFlow()

    private val mostReadArticlesList = MutableLiveData<List<ArticlesItem>>()

    val articlesResource: LiveData<Resource<List<ArticlesItem>>>
        get() = _articlesResource

    val externalUrl: LiveData<String>
        get() = _externalUrl


    override fun getAppConfigFromModel(): AppConfig? {
        return appConfig
    }


    private fun getTemplate() {
        viewModelScope.launch {
            try {
                appConfig = getAppConfigResponseUseCase()

                val template = findTemplate()
                // Set to null when no template matches, so observers must handle a missing
                // template.
                templateCache.value = template?.let {
                    TemplateData(it, category)
                }

                // With blank content only the template is loaded and no article is processed.
                if (articleContent.isNotBlank()) {
                    val articleItemsList = mutableListOf<ArticlesItem>()

                    // An article handed over by a deep link takes precedence over the stored content
                    val article = (if (DeepLinkManager.mSingleArticleContent != null && DeepLinkManager.mSingleArticleContent?.containsKey("article") == true) {
                        // The deep-link map is cleared right after reading, so the article is used
                        // once, even when the value is not an ArticlesItem.
                        DeepLinkManager.mSingleArticleContent?.get("article").run {
                            (this as? ArticlesItem).also {
                                DeepLinkManager.mSingleArticleContent?.clear()
                            }
                        }
                    } else {
                        // A null here ends this coroutine; for an ID lookup, the lookup's own
                        // coroutine calls processArticleItem later.
                        processArticleContent(articleContent.trim(), articleItemsList) ?: return@launch
                    }) ?: return@launch

                    processArticleItem(
                        fetchSingle = false,
                        articleItem = article as ArticlesItem,
                        articleItems = articleItemsList
                    )
                }

            } catch (ex: Throwable) {
                // Any failure, including from the config or template step, is reported as
                // UNKNOWN_ERROR.
                ex.printStackTrace()
                _articlesResource.postValue(Resource.Error(error = ResourceError.UNKNOWN_ERROR))
            }
        }
    }

    private fun processArticleContent(content: String, articleItems: MutableList<ArticlesItem>): ArticlesItem? {
        return when {
            // The content is either a JSON article item or an article ID to look up
            Util().isValidJson(content) -> tryJsonParsing(content)
            else -> {
                attemptArticleIdLookup(content, articleItems)
                // Null tells the caller the article arrives asynchronously and must not be
                // processed here.
                null
            }
        }
    }

    private fun tryJsonParsing(content: String): ArticlesItem? {
        return try {
            // Escapes a '%' not followed by two hex digits so URLDecoder does not throw on it,
            // e.g. "50% off" becomes "50%25 off" and decodes back to "50% off".
            val encodedJson = content.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
            val decodedJson = URLDecoder.decode(encodedJson, "UTF-8")
            val item = Gson().fromJson(decodedJson, ArticlesItem::class.java)
            Log.d("ArticleViewerViewModel", "JSON parsing successful: ${item?.getUniqueID()}")
            item
        } catch (e: Exception) {
            // A parse failure returns null, so the caller stops without posting an error.
            Log.d("ArticleViewerViewModel", "JSON parsing failed silently: ${e.message}")
            null
        }
    }

    private fun attemptArticleIdLookup(articleId: String, articleItems: MutableList<ArticlesItem>) {
        Log.d("ArticleViewerViewModel", "attemptAsyncArticleIdLookup: looking up article ID: $articleId")

        // Runs in its own coroutine so the lookup's results are handled after
        // processArticleContent has already returned.
        viewModelScope.launch {
            getArticleByIdUseCase(articleId).collect { result ->
                when (result) {
                    is Resource.Loading -> {

                    }

                    is Resource.Success -> {
                        // A Success without data is ignored, and no error is posted.
                        result.data?.let { item ->
                            Log.d("ArticleViewerViewModel", "Article ID lookup successful: ${item.getUniqueID()}")
                            processArticleItem(fetchSingle = false, articleItems = articleItems, articleItem = item)
                        }
                    }

                    is Resource.Error -> {
                        Log.d("ArticleViewerViewModel", "Article ID lookup failed silently")
                        // Only a failed lookup moves articlesResource to Error; articleList keeps
                        // its previous value.
                        _articlesResource.postValue(Resource.Error(error = ResourceError.UNKNOWN_ERROR))
                    }
                }
            }
        }
    }

}
