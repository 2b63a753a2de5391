package com.sollario.livesdk.viewmodels

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.PSArticleSectionInfo
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Builds the article page's HTML pieces (adverts, video, images) and routes audio and gallery
 * presses for the article at pageIndex.
 */
class ArticleViewerViewModel : ViewModel(), AbstractViewModel {

    private var appConfig: AppConfig? = null
    private var pageIndex: Int = 0
    private val articleList: LiveData<List<ArticlesItem>> = MutableLiveData()
    private var sectionName: String? = null
    private var category: String? = null

    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()

    override fun pressedAudio(articleItem: ArticlesItem?) {
        // TTS is used only when audioFile is an empty string; a null audioFile takes the on-demand
        // branch. The TTS id is feedUniqueId with every "/" and ":" removed.
        articleItem?.let { articles ->

            // Check if we need to use TTS
            val audioItem = if (articles.audioFile != null && articles.audioFile?.isEmpty() == true){

                // Parse the article content as text
                val parsedText = TTSDataParser.parseBodyContentAsText("${articles.headline}\n\n${articles.description}")

                // Create TTS object
                ExtendedTtsData(
                    articles.feedUniqueId?.replace("/","")?.replace(":",""),
                    parsedText,
                    articles.headline,
                    articles.imageURL,
                    sectionName,
                    0,
                    articles.category,
                    articles.publishDateTime)

            } else { //Not TTS - Use OnDemand audio instead

                //Audio Item
                AudioItem(articles.headline ?: "",
                    articles.audioLength?.toLong() ?: 0,
                    articles.audioLength.toString(),
                    articles.audioFile,
                    articles.author ?: "",
                    articles.imageURL,
                    sectionName,
                    "Article",
                    dateTime = articles.publishDateTime,
                    parentName = articles.category ?: sectionName)

            }

            //Send Event
            SollaRioSdk.audioButtonPressed(audioItem)
        }
    }

    /**
     *
     * Fills the advert placeholders of the article template from the adverts of the article's
     * section, or of the first tab's page when the section has none
     *
     */
    private fun handleAdvert(articleItem: ArticlesItem, index: Int, html: String): String {
        val articleSectionInfo = appConfig?.sectionInfo(articleItem)
        // Falls back to the first tab's adverts only when the section's list is null; an empty
        // section list leaves every advert placeholder except the domain unfilled.
        val adverts = articleSectionInfo?.section?.adverts
            ?: appConfig?.tabs?.firstOrNull()?.page?.adverts
            ?: return html

        //Advert loader template
        var finalHtml = html.replace("{{{ADVERTDOMAIN}}}", appConfig?.app?.articleAdvertDomain ?: "")

        //Get device type
        val deviceType = DeviceUtils.isPhone(SdkManagerInstance.getInstance()?.readerManager?.applicationContext)

        //Counter
        var vc = 0

        //Loop through adverts
        for (advert in adverts) {

            //Does Advert Exist?
            if (advert?.screen == "article") {
                //Build advert Holder for device type
                val advertitems = advert.advertitems
                if (!advertitems.isNullOrEmpty()) {
                    // Only the first advert item of each "article" advert is used.
                    val advertItem = advertitems.firstOrNull()
                    if (advertItem != null) {
                        // These values are the same on every pass; they depend only on the
                        // article's section.
                        val parentSectionName = articleSectionInfo?.sanitizedParentName()?.replace(" ","") ?: ""
                        val sectionName = articleSectionInfo?.sanitizedSectionName()?.replace(" ","") ?: ""
                        val sectionIndex = articleSectionInfo?.parentIndex ?: 0

                        //Replace targeting body keys
                        val targeting = (advertItem.targettingForDevice() ?: "")
                            .replace("{SECTIONINDEX}", sectionIndex.toString())
                            .replace("channel={SECTION}", "channel=$parentSectionName")
                            .replace("{PARENTSECTION}", parentSectionName)
                            .replace("{SECTION}", sectionName)

                        //Replace Ad Unit body keys
                        var unit = advertItem.adUnitForDevice(deviceType) ?: ""

                        //Other Fields
                        val networkCode = advertItem.networkid ?: ""
                        // Defaults are strings because they are spliced straight into the HTML.
                        val firstPlacementIndex = advertItem.firstPlacementIndex ?: "3"
                        val recurringPlacementIndex = advertItem.recurringPlacementIndex ?: "5"

                        //{{{SECTION}}}
                        unit = unit.replace("{{{SECTION}}}", articleSectionInfo?.sanitizedSectionName()?.replace(" ","") ?: "")

                        //{{{CATEGORY}}}
                        unit = unit.replace("{{{CATEGORY}}}", PSArticleSectionInfo.sanitize(articleItem.category)?.replace(" ","") ?: "")

                        //Get the template tags
                        val templateTags = advert.templateTags(vc)
                        // A null size leaves the width and height placeholders empty.
                        val size = advertItem.advertType(deviceType)?.size()
                        val hideAdvertContentStyle = appConfig?.app?.hideAdvertContentStyle ?: false

                        //Replace all advert placeholders
                        if (templateTags != null) {
                            // The tag names come from vc, so each paragraph placement fills its
                            // own placeholders. Non-paragraph placements share the current vc.
                            templateTags.networkCode?.let {
                                finalHtml = finalHtml.replace(it, networkCode)
                            }
                            templateTags.adUnit?.let {
                                finalHtml = finalHtml.replace(it, unit)
                            }
                            templateTags.targeting?.let {
                                finalHtml = finalHtml.replace(it, targeting)
                            }
                        }
                        // replace swaps every occurrence, so after the first matching advert these
                        // fixed placeholders are gone. Later adverts change nothing here.
                        finalHtml = finalHtml.replace("{{{Advert.DisplayAdvert}}}", "show-MPU")
                        finalHtml = finalHtml.replace("{{{Advert.Value}}}", advert.value ?: "")
                        finalHtml = finalHtml.replace("{{{Advert.Width}}}", size?.width?.toString() ?: "")
                        finalHtml = finalHtml.replace("{{{Advert.Height}}}", size?.height?.toString() ?: "")
                        finalHtml = finalHtml.replace("{{{Advert.FirstPlacementIndex}}}", firstPlacementIndex)
                        finalHtml = finalHtml.replace("{{{Advert.RecurringPlacementIndex}}}", recurringPlacementIndex)
                        finalHtml = finalHtml.replace("{{{Advert.HideMpuAdvertContentStyle}}}", hideAdvertContentStyle.toString())

                        //Increase Paragraph count if placement is a paragraph
                        vc += if (templateTags != null && templateTags.isParagraph) 1 else 0
                    }
                }
            }
        }

        //Return html Template
        return finalHtml
    }

    /**
     *
     * Video Methods
     *
     */
    private fun handleVideo(articleItem: ArticlesItem?, index: Int, html: String): String {
        //No videos in article?
        if (articleItem?.videos?.isEmpty() == true)
            // A null videos list does not return here; it reaches the mediaId check below.
            return nullifyConnatixVideo(html)

        // get(0) cannot go out of bounds: the empty list returned above.
        val mediaId = articleItem?.videos?.get(0)?.videId
        //If null or empty don't do any processing
        if (TextUtils.isEmpty(mediaId))
            return nullifyConnatixVideo(html)

        val videoPlayerType = appConfig?.app?.videoPlayerType
        // Only the "connatix" player type fills the video placeholders; any other type blanks
        // them.
        if (!TextUtils.isEmpty(videoPlayerType) && videoPlayerType == "connatix") {
            //Video Component is null or invalid?
            val connatixConfig = appConfig?.app?.connatixConfig ?: return nullifyConnatixVideo(html)
            val appSettings = connatixConfig.appSettings ?: return nullifyConnatixVideo(html)
            val playerId = connatixConfig.playerId
            if (TextUtils.isEmpty(playerId))
                return nullifyConnatixVideo(html)

            //Add connection information
            var connectionType = 0
            val context = SdkManagerInstance.getInstance()?.readerManager?.applicationContext
            if (context != null) {
                if (NetworkUtils.isConnected(context)) {
                    // 0 means no context or no connection, 2 means Wi-Fi and 3 means any other
                    // connection.
                    connectionType = if (NetworkUtils.isConnectedWifi(context)) 2 else 3
                }
            }

            //Clone so we don't overwrite the app config version
            val settings = appSettings.clone()

            //Create Connatix app settings
            settings.appPageURL = articleItem?.shareLink ?: ""
            settings.connectionType = connectionType
            // context may be null here.
            settings.deviceID = DeviceUtils.generateUdid(context, "")

            //Add in player code and media id
            var html = html.replace("{{playerId}}", playerId ?: "")
            html = html.replace("{{mediaId}}", mediaId ?: "")
            html = html.replace("{{settings}}", connatixConfig.customizationSettings ?: "")
            html = html.replace("{{app_settings}}", Gson().toJson(settings))
            html = html.replace("<!--{{{Base-href-unset}}}-->", "<base href=\"${connatixConfig.baseHref}\">")

            //OK Return Values
            return html
        }
        return nullifyConnatixVideo(html)
    }

    /**
     * Swaps each video placeholder for its bare name so no "{{...}}" markers stay in the page. The
     * base href stays a comment.
     */
    fun nullifyConnatixVideo(html: String): String {
        var html = html
        html = html.replace("{{playerId}}", "playerId")
        html = html.replace("{{mediaId}}", "mediaId")
        html = html.replace("{{settings}}", "settings")
        html = html.replace("{{app_settings}}", "app_settings")
        html = html.replace("<!--{{{Base-href-unset}}}-->", "<!--Base-href-unset-->")
        return html
    }

    /**
     * index is 1-based: index 1 reads element 0, and an index outside 1..size gives "Field Not
     * Found (List)".
     */
    private fun processVariableField(fieldData: Any, index: Int): String {
        return if (fieldData is List<*>) {
            fieldData.getOrNull(index - 1)?.toString() ?: "Field Not Found (List)"
        } else if (fieldData is String) {
            fieldData
        } else {
            "Field Not Found"
        }
    }

    /**
     * index is 1-based and must lie in 1..images.size; an empty or null images list gives "".
     */
    private fun handleImage(articleItem: ArticlesItem?, index: Int): String {
        return articleItem?.takeIf { !it.images.isNullOrEmpty() }?.run {
            images?.get(index - 1)?.run {
                image ?: ""
            }
        } ?: ""
    }

    private fun handleThumbnail(articleItem: ArticlesItem?, index: Int): String {
        return articleItem?.takeIf { !it.images.isNullOrEmpty() }?.run {
            images?.get(index - 1)?.run {
                thumbnailImage ?: ""
            }
        } ?: ""
    }

    private fun handleImageCredit(articleItem: ArticlesItem?, index: Int): String {
        return  articleItem?.takeIf { !it.images.isNullOrEmpty() }?.run {
            images?.get(index - 1)?.run {
                imageCredit ?: ""
            }
        } ?: ""
    }

    /**
     * Returns null when pageIndex is out of range or the list has no value yet.
     */
    private fun getArticleForPage(): ArticlesItem? {
        //Get article for this page
        return if (pageIndex >= 0 && pageIndex < articleList.value?.size ?: 0) articleList.value?.get(pageIndex) else null
    }

    fun galleryPressed(imageSource: String?) {
        val articleItem = getArticleForPage()

        articleItem?.let {
            var index = 0
            val images = it.images

            if (!images.isNullOrEmpty() && !imageSource.isNullOrEmpty()) {
                // Find the index of the image with the value as image URL
                index = images.indexOfFirst { image -> image?.image == imageSource }
                // No image matched imageSource, so the gallery opens at the first image.
                if (index < 0) {
                    index = 0
                }
            }

            // Extract uniqueID or fallback to JSON if uniqueID is invalid
            val mediaJsonOrID = URLEncoder.encode(it.uniqueID?.takeIf { id -> id.isNotEmpty() } ?: Gson().toJson(it), "UTF-8")

            // emit suspends, so it runs in viewModelScope and is cancelled when the ViewModel is
            // cleared. With no collector subscribed, the event is dropped.
            viewModelScope.launch {
                _sharedFlow.emit(ScreenEvents.NavigateToGallery(mediaJsonOrID, URLEncoder.encode(index.toString(), "UTF-8")))
            }
        }
    }

    /**
     * Any style name other than the three listed maps to normal weight.
     */
    private fun cssFontStyle(style: String): String {
        return when (style) {
            "Bold" -> "font-weight: bold;"
            "Italic" -> "font-style: italic;"
            "BoldItalic" -> "font-weight: bold; font-style: italic;"
            else -> "font-weight: normal;" // Default style
        }
    }

}
