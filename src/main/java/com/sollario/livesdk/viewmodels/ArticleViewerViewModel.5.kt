package com.sollario.livesdk.viewmodels

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.util.DebounceClickHandler
import com.sollario.livesdk.util.getTimeAgo
import com.sollario.reader_sdk.ReaderManagerInstance
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ArticleViewerViewModel(
    private val bookmarkArticleUsecase: BookmarkArticleUsecase
) : ViewModel(), AbstractViewModel {

    private var appConfig: AppConfig? = null

    private var category: String = ""
    private var sectionName: String = ""

    private fun getFieldValueFromArticle(
        key: String,
        index: Int,
        articleItem: ArticlesItem?,
        templateData: TemplateData?
    ): String? {
        // Unmatched keys return "", but some branches assign a nullable field, so callers can
        // still get null.
        var value: String? = ""

        // A digits-only publishDateTime is turned into relative text. Any other form only has "$"
        // swapped for "+", e.g. "10:00$01:00" becomes "10:00+01:00".
        val timeAgo = if (articleItem?.publishDateTime == null){
            null
        } else if (TextUtils.isDigitsOnly(articleItem.publishDateTime)){
            articleItem.publishDateTime?.getTimeAgo()
        } else {
            articleItem.publishDateTime?.replace("$", "+")
        }

        // Indexed keys match only their own index, e.g. index 2 matches "Articles.Headline.2".
        // Keys without an index match for every index.
        when (key) {
            // css
            "Fonts" -> {
                // Each font name is split at its first '-': "Roboto-Bold" gives family 'Roboto'
                // and style "Bold". A name without '-' is used whole as the family with style
                // "Regular", and a missing config or font gives sans-serif Regular.
                value = """
                .author {
                    font-family: '${(appConfig?.fonts?.article?.author?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.author?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .category {
                    font-family: '${(appConfig?.fonts?.article?.category?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.category?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .headline {
                    font-family: '${(appConfig?.fonts?.article?.headline?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.headline?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .subheadline {
                    font-family: '${(appConfig?.fonts?.article?.subheadline?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.subheadline?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .description {
                    font-family: '${(appConfig?.fonts?.article?.body?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.body?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .time{
                    font-family: '${(appConfig?.fonts?.article?.timestamp?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.timestamp?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .datetime{
                    font-family: '${(appConfig?.fonts?.article?.timestamp?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.timestamp?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .authorEmail{
                    font-family: '${(appConfig?.fonts?.article?.authoremail?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.authoremail?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .imagecaption{
                    font-family: '${(appConfig?.fonts?.article?.imagecaption?.name?.substringBefore('-') ?: "sans-serif")}', sans-serif !important;
                    ${cssFontStyle((appConfig?.fonts?.article?.imagecaption?.name?.substringAfter('-',"Regular") ?: "Regular"))}
                }
                .authorImage {
                
                }
                """.trimIndent()
            }

            // Description
            "Articles.Description.$index" -> value = processVariableField(articleItem?.description, index)

            // General Fields
            "Articles.Headline.$index" -> value = articleItem?.headline
            "Articles.SubHeadline.$index" -> value = articleItem?.subHeadline
            "Articles.Summary.$index" -> value = articleItem?.summary
            "Articles.Time.$index","Article.Date","Article.Date.$index" -> value = timeAgo
            "Articles.Category.$index" -> value = if ((articleItem?.category != null) && ((articleItem.category?.length ?: 0) > 0)){
                articleItem.category
            } else {
                // This throws if templateData is null and the article has no non-empty category.
                templateData!!.category
            }

            // Author
            "Articles.Author.$index" -> value = articleItem?.author ?: ""
            "Articles.AuthorEmail.$index" -> value = articleItem?.authorEmail ?: ""

            // Images & Media
            "Articles.authorImage.$index" -> value = articleItem?.authorImage ?: ""
            "Articles.AuthorImage.$index" -> value = articleItem?.authorImage ?: ""
            "Articles.AuthorImageStatus" -> value = if ((articleItem?.authorImage).isNullOrEmpty()){
                "hideAuthorImage"
            } else {
                ""
            }
            "Articles.Image.$index" -> value = handleImage(articleItem, index)
            "Articles.Thumbnail.$index" -> value = handleThumbnail(articleItem, index)
            "Articles.Caption.$index" -> value = if (articleItem?.images.isNullOrEmpty().not()){
                // Always uses the first image's caption, whatever the index.
                articleItem?.images?.get(0)?.imageCaption ?: ""
            } else {
                ""
            }
            "Articles.ImageCredit.$index" -> value =  handleImageCredit(articleItem, index)
            "Articles.Credit.$index" -> value =  handleImageCredit(articleItem, index)
            "Articles.Image.Icon" -> value = if (articleItem?.images.isNullOrEmpty()){
                "hideImageIcon"
            } else {
                "showImageIcon"
            }
            "Articles.HasImage" -> value = if (articleItem?.images.isNullOrEmpty()){
                "hideImageIcon"
            } else {
                "showImageIcon"
            }

            // Social
            "Articles.TwitterHandle.$index" -> value = articleItem?.twitterHandle

            "Articles.Section" -> value = sectionName
        }

        return value
    }

    /**
     * Gets the device ID from the tracking manager
     * @return Device ID or empty string if not available
     */
    fun getDeviceId(): String {
        val trackingManager = ReaderManagerInstance.getInstance().trackingManager
        // Returns "" when the tracking manager isn't a LiveSdkTrackingManager or has no device ID.
        return if (trackingManager is LiveSdkTrackingManager) {
            trackingManager.getDeviceId() ?: ""
        } else {
            ""
        }
    }

    /**
     * Bookmark or unbookmark an article with optional showing a Snackbar.
     * @param item The article item
     * @param showSnackbar Whether to show the Snackbar message (default: true)
     * @param bypassDebounce If true, bypasses the debounce check
     */
    fun bookmarkArticle(item: ArticlesItem?, showSnackbar: Boolean = true, bypassDebounce: Boolean = false) {
        // Determine article type from cardInfo
        val articleType = when {
            // A "LargeVideoCard" on either phone or tablet makes the whole article a VIDEO
            // bookmark.
            item?.cardInfo?.cardPhone == "LargeVideoCard" -> "VIDEO"
            item?.cardInfo?.cardTablet == "LargeVideoCard" -> "VIDEO"
            else -> "ARTICLE"
        }

        // The bookmark key is the headline, or the article's uniqueID when the headline is null or
        // blank, or "" when both are missing. It is both the debounce key and the uniqueID sent to
        // the use case.
        val primaryId = item?.headline.let { h ->
            if (h.isNullOrBlank()) item?.uniqueID ?: "" else h
        }

        // Debounce: skip rapid repeated clicks only when not bypassed
        if (!bypassDebounce && showSnackbar && !DebounceClickHandler.shouldAllowClick(primaryId, 500L)) {
            // Reached only for UI-triggered calls (showSnackbar true, bypassDebounce false)
            // repeated within 500 ms for the same key. Neither the Snackbar nor the use case runs
            // then.
            Log.d("ArticleViewerViewModel", "Debounce blocked bookmark action for $primaryId")
            return
        }

        // This reads the state before the toggle, so the message describes the action being taken.
        // A null item or null status counts as not bookmarked and shows the "saved" message.
        val wasBookmarked = item?.bookmarkStatus == true
        if (showSnackbar) {
            // Only show Snackbar for explicit UI-triggered actions
            viewModelScope.launch {
                val message = if (wasBookmarked) "Article removed from favorites" else "Article saved to favorites"

                // Launched before the use case result is known, so the message shows even if the
                // bookmark later fails.
                com.sollario.livesdk.ui.util.SnackbarManager.showSnackbar(
                    message = message,
                    duration = 3000L
                )
            }
        }

        Log.d("ArticleViewerViewModel", "Calling bookmarkArticleUsecase with primaryId: $primaryId")
        // Call the use case
        val primaryIdItem = item?.headline ?: ""
        // The use case gets the headline-or-uniqueID key as uniqueID and the raw headline (or "")
        // as primaryId. Errors are only logged, and collection runs in viewModelScope, so it stops
        // when the ViewModel is cleared.
        bookmarkArticleUsecase(
            uniqueID = primaryId,
            articleType = articleType,
            source = "",
            primaryId = primaryIdItem
        ).catch { e ->
            Log.e("ArticleViewerViewModel", "Error in bookmark use case flow", e)
        }.onEach { result ->
            if (result.isSuccess) {
                Log.d("ArticleViewerViewModel", "Successfully bookmarked article: ${item?.headline}")
            } else {
                Log.e("ArticleViewerViewModel", "Failed to bookmark article: ${result.error?.message}")
            }
        }.launchIn(viewModelScope)
    }
}
