package com.sollario.livesdk.viewmodels

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.lifecycle.ViewModel
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.google.gson.Gson
import com.sollario.livesdk.LastArticle
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.singltons.ShareSingleton
import com.sollario.livesdk.usecases.GetArticleFromEndpointUseCase
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

// This file is an excerpt of the class ArticleViewerViewModel. It holds the members that open and
// track URLs, handle the subscribe and login actions, and manage the player, text size and share actions.
// Members used here but declared in other parts of the class:
//   val sliderPosition: Float
//   fun setLoginViaArticle(loginViaArticle: Boolean)
//   private fun getArticleForPage(): ArticlesItem?
//   private fun prepareArticleEventParameters(article: ArticlesItem?): HashMap<String, Any>
//   fun shouldInterceptForArticle(request: WebResourceRequest): Boolean
//   private fun extractArticleId(urlString: String): String?
class ArticleViewerViewModel(
    private val getArticleFromEndpointUseCase: GetArticleFromEndpointUseCase
) : ViewModel(), AbstractViewModel {

    private var appConfig: AppConfig? = null
    private var fromBookmarks: Boolean = false
    private var section: Int = 0
    private var subSection: Int = 0
    private var navigationType: String? = null
    private var feedGuid: String = ""
    private var sectionName: String = ""
    private var category: String = ""

    override fun updatePlayer(
        connatixPlayer: ElementsPlayer,
        cardData: ArticleCardData,
        function: () -> Unit
    ) {
        return function()
    }

    fun openUrl(request: WebResourceRequest, context: Context) {
        try {
            val articleLookUpUrl = appConfig?.app?.articleHyperlinkSearchEndpoint

            // If no endpoint, fallback directly
            if (articleLookUpUrl.isNullOrEmpty()) {
                openUrl(request.url.toString(), context)
                return
            }
            // The string overload is the fallback in three cases: no lookup endpoint, a request
            // that is not intercepted, or a URL with no extractable article id.
            if (shouldInterceptForArticle(request)) {
                val urlString = request.url.toString()
                val id = extractArticleId(urlString)
                if (id != null) {
                    val endpointString = appConfig?.app?.articleHyperlinkSearchEndpoint
                        ?.replace("{{{ARTICLEID}}}", id)
                    endpointString?.let {
                        // This scope is not tied to the ViewModel, so collection continues after
                        // the ViewModel is cleared.
                        CoroutineScope(Dispatchers.IO).launch {
                            getArticleFromEndpointUseCase(id, it).collect { result ->
                                when (result) {
                                    is Resource.Success -> {
                                        val article = result.data
                                        val articleJson =
                                            article?.uniqueID?.let { JSONObject(Gson().toJson(article)) }
                                                ?: JSONObject()
                                        LaunchReader(
                                            context,
                                            articleJson,
                                            true,
                                            article?.contentAccessLevel,
                                            article?.paidContentKey
                                        ) {
                                            // The reader may hand back a config, which replaces
                                            // this ViewModel's appConfig.
                                            appConfig = it
                                        }
                                    }

                                    is Resource.Error -> {
                                        // A failed lookup still opens the link as a plain URL.
                                        if (request.url != null) {
                                            openUrl(request.url.toString(), context)
                                        }
                                    }

                                    else -> Unit
                                }
                            }
                        }
                    }
                } else {
                    openUrl(request.url.toString(), context)
                }
            } else {
                openUrl(request.url.toString(), context)
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun openUrl(string: String, context: Context) {
        trackUrlOpening(string)

        // A blank or missing referrer leaves the URL untouched. Otherwise "referrer=<value>" is
        // appended and existing query parameters are kept, so "a?b=1" becomes
        // "a?b=1&referrer=<value>".
        appConfig?.app?.referrerValue?.takeIf { it.isNotEmpty() }?.let {
            val uri: Uri = Uri.parse(string)
            val webAddress = uri.buildUpon()
                .appendQueryParameter("referrer", it)
                .build()
            openWebViewActivity(webAddress.toString(), context, "YOUR_WEBVIEW_COOKIE_TOKEN")
        } ?: run {
            openWebViewActivity(string, context, "YOUR_WEBVIEW_COOKIE_TOKEN")
        }
    }

    fun openWebViewActivity(url: String, context: Context, token: String) {
        setCookie(context, token) {
            openWebViewActivityWithCookie(url, context, token)
        }
    }

    private fun setCookie(
        context: Context,
        token: String,
        callback: () -> Unit
    ) {
        // The callback is posted to the main looper 1000 ms later, so it runs on the main thread
        // even when openUrl is reached from the IO coroutine's error branch.
        Handler(Looper.getMainLooper()).postDelayed({
            callback()
        }, 1000L)
    }

    fun trackUrlOpening(urlToTrack: String) {
        // An empty URL sends no tracking events.
        if (urlToTrack.isNotEmpty()) {
            val articleToTrack = getArticleForPage()

            // Track general link click
            val commonParams =
                prepareArticleEventParameters(articleToTrack).apply {
                    // The same map, including the URL, is reused for the related-link event below.
                    put("%URL%", urlToTrack)
                }
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "com.sollario.feedEdition.linkClick", commonParams
            )

            // Track related link click if domain matches
            articleToTrack?.let { article ->
                if (!article.shareLink.isNullOrEmpty()) {
                    try {
                        val urlUri = Uri.parse(urlToTrack)
                        val articleUri = Uri.parse(article.shareLink)
                        val host = urlUri.host
                        // Hosts are compared case-insensitively, so a link and a share link that
                        // differ only in host letter case both count as related.
                        if (host != null && host.equals(articleUri.host, ignoreCase = true)) {
                            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                                "com.sollario.feedEdition.relatedLinkClick", commonParams
                            )
                        }
                    } catch (exception: Throwable) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    fun subscribePressed() {
        val articleForPage = getArticleForPage()

        val accessLevel = articleForPage?.contentAccessLevel
        // Destructuring the one-element array yields a single String. With no access level on the
        // article, the event carries "".
        val (accessLevelValue) = if (accessLevel.isNullOrEmpty()) {
            arrayOf("")
        } else {
            arrayOf(
                AccessLevelType.enumValue(
                    AccessLevelType.stringValue(
                        appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                        articleForPage?.contentAccessLevel,
                        appConfig?.app?.contentAccessLevel
                    )
                )
            )
        }

        ActionEventBus.sendActionEvent(
            ActionEvent(
                "SUBSCRIBE", hashMapOf(
                    "%PURCHASE_ARTICLE_ACCESS_LEVEL%" to accessLevelValue,
                    "%PURCHASE_ARTICLE_ID_TRIGGER%" to articleForPage?.uniqueID.orEmpty()
                )
            )
        )
    }

    fun loginPressed() {
        // Detect if this is from an individual article (app push)
        val articleForPage = getArticleForPage()
        // Only navigationType "app_push" marks the article as individual.
        val isIndividualArticle = navigationType == "app_push"

        val (accessLevelValue) =
            if (articleForPage?.contentAccessLevel.isNullOrEmpty()) {
                arrayOf("")
            } else {
                arrayOf(
                    AccessLevelType.enumValue(
                        AccessLevelType.stringValue(
                            appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                            articleForPage?.contentAccessLevel,
                            appConfig?.app?.contentAccessLevel
                        )
                    )
                )
            }

        val articleId = articleForPage?.uniqueID.orEmpty()
        // The full article JSON is kept only for bookmarks. Otherwise the stored value is a single
        // space.
        val article = if (fromBookmarks) Gson().toJson(articleForPage) else " "

        val tabGuid = getArticleForPage()?.articleFeedGuid
        // The category is the first tab whose own feedguid, or one of whose items' feedguid,
        // equals the article's feed guid.
        val categoryGuid = appConfig?.tabs?.firstNotNullOfOrNull { tab1 ->
            val tab = tab1?.`object`
            when {
                tab?.feedguid == tabGuid -> tab?.feedguid
                else -> tab?.tabItems?.find { it.data?.feedguid == tabGuid }?.data?.feedguid
            }
        } ?: when {
            // If no tab matches, a section name containing "best of" in any case uses feedGuid.
            // Otherwise the subsection's feed in the current section is used, then that section's
            // first feed, then "". For example, with section 2, subSection 5 and only three
            // entries, data[0] is used.
            sectionName.lowercase(Locale.ROOT).contains("Best Of".lowercase(Locale.ROOT)) -> feedGuid
            else ->
                appConfig?.sections?.getOrNull(section)?.data?.getOrNull(subSection)?.feedguid
                    ?: appConfig?.sections?.getOrNull(section)?.data?.getOrNull(0)?.feedguid
                    ?: ""
        }

        SollaRioSdk.setLastOpenedArticle(
            LastArticle(
                articleId,
                article,
                categoryGuid,
                category,
                sectionName,
                0,
                section,
                subSection,
                fromBookmarks
            )
        )

        // Prepare params map including individual article detection
        val params = hashMapOf(
            "%PURCHASE_ARTICLE_ACCESS_LEVEL%" to accessLevelValue,
            "%PURCHASE_ARTICLE_ID_TRIGGER%" to articleId,
            "%CATEGORY%" to category,
            "%SECTION_NAME%" to sectionName,
            "%SECTION%" to section,
            "%SUB_CATEGORY%" to subSection,
            "IS_INDIVIDUAL_ARTICLE" to isIndividualArticle
        )

        // The login-via-article flag is set before the MYACCOUNT event is sent.
        setLoginViaArticle(true)

        // Log when login is triggered from individual article
        if (isIndividualArticle) {
            println("LoginPressed: Individual article detected (navigationType: $navigationType)")
        }

        ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT", params))
    }


    override fun pressedShare(shareable: Shareable, context: Context) {
        shareable.toArticleShare().apply {
            setSection(sectionName ?: "")
        }.run {
            ShareSingleton.getInstance().share(
                context = context,
                appConfig = appConfig!!,
                share = this
            )
        }
    }

    fun updateTextSize(): Float {
        val position = sliderPosition
        // Only exact slider values 6, 9, 12 and 15 map to 1.25, 1.5, 1.75 and 2. Any other value,
        // such as 10, gives 1.
        val textZoom: Float = if (position == 15f) {
            2f
        } else if (position == 12f) {
            1.75f
        } else if (position == 9f) {
            1.5f
        } else if (position == 6f) {
            1.25f
        } else {
            1f
        }
        storeTextSizeValue()
        return textZoom
    }

    fun storeTextSizeValue() {
        // The raw slider position is stored, not the zoom factor.
        LiveSDKPreferences.putFloat(SharedPrefsConstants.TEXT_SIZE_KEY.name, sliderPosition)
    }
}
