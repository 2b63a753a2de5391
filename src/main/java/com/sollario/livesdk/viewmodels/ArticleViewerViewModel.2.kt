package com.sollario.livesdk.viewmodels

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.article.SectionArticleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetHtmlForCurrentPageUseCase
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * Holds the articles for the viewer and builds page HTML with an optional most-read section.
 */
class ArticleViewerViewModel(
    private val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase,
    private val getHtmlForCurrentPageUseCase: GetHtmlForCurrentPageUseCase
) : ViewModel(), AbstractViewModel {

    // MutableLiveData for watching the state of articles
    internal var _articlesResource = MutableLiveData<Resource<List<ArticlesItem>>>()

    // State variables
    private var feedGuid: String? = null
    private var fromBookmarks: Boolean = false
    private var appConfig: AppConfig? = null
    private var articleContent: String? = null
    private var sectionName: String? = null

    // Articles of the most-read feed, used for the most-read section of the page
    private val mostReadArticlesList = MutableLiveData<List<ArticlesItem>>()

    // Template of the first data item named like the current section, else of the very first data item
    fun findTemplate(): String? {
        // No config or no sections gives an empty string, while a section match with no template
        // gives null.
        val sections = this.appConfig?.sections ?: return ""
        for (section in sections) {
            section?.data?.forEach { data ->
                if (data?.name == sectionName) {
                    return data?.template
                }
            }
        }
        // Falls back to the first data item of the first section when no name matches.
        return sections[0]?.data?.get(0)?.template
    }

    /**
     * Either loads the article's whole feed or shows just this one article.
     */
    internal fun processArticleItem(
        directFetch: Boolean,
        articleItem: ArticlesItem,
        articleList: MutableList<ArticlesItem>
    ) {
        articleItem.publishDateTime = (articleItem.publishDateTime)
        Log.d(
            "ArticleViewerViewModel",
            "processArticleItem: fromBookmarks=$fromBookmarks, feedGuid=${articleItem.articleFeedGuid}"
        )

        // Fetch entire feed as long as article is not from bookmarks
        if (!directFetch && !articleItem.articleFeedGuid.isNullOrEmpty() && !fromBookmarks) {
            feedGuid = articleItem.articleFeedGuid.toString()
            Log.d("ArticleViewerViewModel", "Fetching entire feed for non-bookmark article")
            fetchArticles()
        } else {
            // For bookmarks or when no feedGuid is present, add single article
            Log.d("ArticleViewerViewModel", "Adding single article (bookmark or no feedGuid)")

            // Explicitly set bookmark status if from My Content screen
            if (fromBookmarks) {
                Log.d("ArticleViewerViewModel", "Setting bookmarkStatus=true for article from my content screen: ${articleItem.headline}")
                // Items shown from bookmarks are always marked bookmarked, whatever status they
                // arrived with.
                articleItem.bookmarkStatus = true
            }

            articleList.add(articleItem)
            _articlesResource.postValue(Resource.Success(articleList))
        }
    }

    fun populateArticlesList() {
        // Text size defaults to 3 when none has been stored.
        sliderPosition = LiveSDKPreferences.getFloat(SharedPrefsConstants.TEXT_SIZE_KEY.name, 3f)
        getTemplate()
        // Blank content means the article body must come from the feed.
        if (!articleContent!!.trim().isBlank()) {
            processSingleArticle()
        } else {
            fetchArticles()
        }
    }

    fun processSingleArticle() {
        getTemplate()
    }

    fun fetchArticles() {
        loginViaArticle = false

        getArticlesForFeedInDBUseCase
            .invoke(feedGuid)
            .catch { }
            .onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // Oldest first; adverts and section widgets are removed if either the
                        // phone or the tablet card type marks them.
                        val sortedArticles = resource.data
                            ?.sortedBy { it.publishDateTime }
                            ?.filterNot {
                                it.cardInfo?.cardPhone == "Advert" ||
                                        it.cardInfo?.cardTablet == "Advert" ||
                                        // Filter out section widgets
                                        it.cardInfo?.cardPhone == "SectionColumn" ||
                                        it.cardInfo?.cardPhone == "SectionRow" ||
                                        it.cardInfo?.cardPhone == "SectionGrid" ||
                                        it.cardInfo?.cardPhone == "SectionColumnAuthor" ||
                                        it.cardInfo?.cardTablet == "SectionColumn" ||
                                        it.cardInfo?.cardTablet == "SectionRow" ||
                                        it.cardInfo?.cardTablet == "SectionGrid" ||
                                        it.cardInfo?.cardTablet == "SectionColumnAuthor"
                            }

                        val purchasedArticleId =
                            LiveSDKPreferences.getString(SharedPrefsConstants.PURCHASED_ARTICLE_ID.name, "")
                        purchasedArticleId?.let {
                            // Overwrites any earlier purchasedArticle, with null when no article
                            // in this feed matches.
                            purchasedArticle = sortedArticles?.find {
                                it.uniqueID == purchasedArticleId
                            }
                        }
                        // A Success with null data reaches the UI as an empty list.
                        _articlesResource.postValue(Resource.Success(sortedArticles ?: emptyList()))
                    }

                    is Resource.Loading -> {
                        _articlesResource.postValue(Resource.Loading())
                    }

                    is Resource.Error -> {
                        // Keeps any partial data and the error type from the use case.
                        _articlesResource.postValue(Resource.Error(resource.message, resource.data, resource.errorType))
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun fetchHtmlFromUrl(
        context: Context,
        htmlLink: String,
        publication: Int,
        analyticsPath: String?
    ) {
        Log.d("HtmlCheck", "fetching content on ${Thread.currentThread().name}")
        var templateUrl = context.getString(R.string.template_url)
        if (templateUrl.isEmpty()) {
            // With no template URL in resources, the listed feeds get a fixed template and any
            // other feed uses htmlLink.
            templateUrl = when (feedGuid) {
                "c15d2b66-3cc6-464d-aec6-5b3ab307cb90" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "49e8f0da-c80d-47bd-b5a4-319fec4c261f" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "1fcc1bfe-c5a3-4a4b-882a-6dca91bc0bed" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "7e8a55f9-e05b-47bd-b7be-a9fedb670ae6" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                "d44c75ca-e432-4eef-90e8-3d8a7b2f139c" -> {
                    "https://feed-templates.example/html-templates/default/index.html"
                }
                else -> htmlLink
            }
        }

        val zipFlow = getHtmlForCurrentPageUseCase.invoke(templateUrl)
        // When the most-read section is off or has no feed, a single empty Success stands in so
        // that combine still emits and the HTML is processed.
        val mostReadFlow = if (appConfig?.shouldDisplayMostReadSection() == true && !appConfig?.mostReadSectionWidget?.feed.isNullOrEmpty()) {
            getArticlesForFeedInDBUseCase.invoke(appConfig?.mostReadSectionWidget?.feed!!)
        } else {
            flowOf(Resource.Success(emptyList<ArticlesItem>()))
        }

        // combine emits only after both flows have emitted once, then again whenever either emits,
        // so the page HTML is rebuilt on every most-read update.
        combine(zipFlow, mostReadFlow) { htmlResult, mostReadResult ->
            Pair(htmlResult, mostReadResult)
        }
            .onEach { (htmlResult, mostReadResult) ->
                // Update mostReadArticlesList
                mostReadArticlesList.value = mostReadResult.data ?: emptyList()

                when (htmlResult) {
                    is Resource.Success -> {
                        val htmlArticlesList = htmlResult.data
                        if (htmlArticlesList != null) {
                            // publication is used as an index into articleList.
                            val itemToFetchHtml = articleList.value?.get(publication)
                            if (itemToFetchHtml != null) {
                                val requiredID = getArticleForPage()
                                val numberOfStories =
                                    appConfig?.quickCheck(feedGuid) ?: 0
                                val mostReadArticlesListJson = mostReadArticlesList.value
                                    ?.filterNot {
                                        Log.d(
                                            "ArticleFilter",
                                            "Filtering article with ID: ${it?.uniqueID}, Current article ID: ${requiredID?.uniqueID}"
                                        )
                                        // The current article never lists itself; items with a
                                        // null ID are also dropped when the current article's ID
                                        // is null.
                                        it?.uniqueID == requiredID?.uniqueID // exclude current article
                                    }?.take(
                                        numberOfStories
                                    )?.map {
                                        SectionArticleItem(
                                            it?.uniqueID,
                                            it?.publishDateTime,
                                            it?.headline,
                                            it?.imageURL,
                                            it?.category
                                        )
                                    }?.let {
                                        prepareJsonForArticlesInSection(
                                            it,
                                            "7a6185f8-5028-4088-a608-837ced175fb0",
                                            "MOST READ"
                                        )
                                    }
                                // Only the HTML rewrite moves to IO; collection and LiveData
                                // updates stay on the main thread.
                                withContext(Dispatchers.IO) {
                                    updateMostReadHtml(
                                        htmlArticlesList,
                                        itemToFetchHtml,
                                        mostReadArticlesListJson,
                                        analyticsPath,
                                        context,
                                        publication
                                    )
                                }
                            }
                        }
                    }
                    is Resource.Loading -> {
                        // No additional handling needed since HTML Loading state isn't posted to UI.
                    }

                    is Resource.Error -> {
                        // No additional error handling needed; HTML error state isn't posted to UI.
                    }
                }
            }
            .launchIn(viewModelScope) // Collect in viewModelScope
    }

}
