/*
 * Loads one article's image list for a gallery screen, exposes it as LiveData and sends a
 * gallery-view tracking event. fetchImages reads the app config, resolves the article from inline
 * JSON or the repository on the IO dispatcher, tracks it, then publishes its images on the main
 * thread. Load and tracking failures are only printed.
 */
package com.sollario.livesdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel(
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    internal val articleRepository: ArticleRepository
) : ViewModel()
{
    /**
     * Null until the first fetchImages call, and then no access-level map reaches tracking.
     */
    internal var config: AppConfig? = null
    internal val _images = MutableLiveData<List<ImagesItem>>()
    val images: LiveData<List<ImagesItem>> get() = _images

    suspend fun fetchImages(guid: String, sectionName: String)
    {
        // Awaited before launching, so the load sees the current config. The function returns once
        // the load is launched, not when the images arrive.
        config = getAppConfigResponseUseCase.invoke()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try
                {
                    val decodedParam = URLDecoder.decode(guid, "UTF-8")
                    // The test reads the raw guid, so only a guid whose first undecoded character
                    // is "{" is parsed as JSON. For example, "%7B..." is looked up by id.
                    var article = if(guid.startsWith("{"))
                    {
                        // The article itself is passed as JSON rather than as an id
                        Gson().fromJson(decodedParam, ArticlesItem::class.java)
                    }
                    else
                    {
                        articleRepository.getSingleArticleById(decodedParam!!)
                    }
                    var catAccessLevelData = config?.app?.contentAccessLevel
                    // Runs whether or not an article was found.
                    trackGalleryOpening(article, sectionName, catAccessLevelData)
                    article?.let { art ->
                        withContext(Dispatchers.Main)
                        {
                            // The main dispatcher is needed because LiveData.value must be set on
                            // the main thread. Null images leave the previous value.
                            art.images?.let {
                                _images.value = it
                            }
                        }
                    }
                }
                catch(ignored: Throwable)
                {
                    // Parse or repository errors leave images unchanged.
                    ignored.printStackTrace()
                }
            }
        }
    }

    fun trackGalleryOpening(
        articlesItem: ArticlesItem?,
        sectionName: String?,
        contentAccessLevel: Map<String, String>?
    )
    {
        // Parameters come from SdkManagerInstance, but the event goes through
        // ReaderManagerInstance. If that tracking manager is missing or another type, nothing is
        // sent.
        try
        {
            // Without a LiveSdkTrackingManager this starts from an empty map. Section and category
            // keys always overwrite it.
            val params: HashMap<String, Any?> =
                ((SdkManagerInstance.getInstance()?.readerManager?.trackingManager as? LiveSdkTrackingManager)?.run {
                    prepareArticleEventParameters(false, articlesItem, contentAccessLevel)
                } ?: kotlin.run {
                    hashMapOf()
                }).apply {
                    this["%SECTION%"] = sectionName
                    this["%SECTION_NAME%"] = sectionName
                    this["%CATEGORY%"] = articlesItem?.category
                }

            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(
                "com.sollario.article.galleryView",
                params
            )
        }
        catch(ignored: Throwable)
        {
            ignored.printStackTrace()
        }
    }
}
