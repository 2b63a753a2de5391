/*
 * Bookmarks adapter that adds handling for template pages and popup pages. Template pages built
 * from the article templates get view type 3 and a feed-article layout, and other template pages
 * get type 1. Titles, subtitles and image URLs are drawn from several sources in turn: the page's
 * own data, the collection in mEditionMap, the mPublishedEditionsMap cache, and the
 * SdkManagerInstance formatters and asset checks. When none of these gives a value, each method
 * falls back to BookmarksAdapter. Exceptions thrown while binding or while updating the title are
 * printed, not rethrown.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View

import com.sollario.psreadersdkcontainer.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PopupPage
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.readerui.component.adapter.BookmarksAdapter
import com.sollario.readerui.component.viewholder.BookmarkViewHolder
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition

import java.util.Calendar
import java.util.Date

/**
 * Extension of the normal bookmarks adapter that returns titles, subtitles and images for template and popup pages
 */
open class SollaRioBookmarksAdapter(clickListener: View.OnClickListener) : BookmarksAdapter(clickListener) {

    /**
     * getSubTitle reads entries by edition guid concatenated with the edition's epochPubDate, so
     * guid "abc" with epochPubDate 1000 gives the key "abc1000". When the key is missing, the
     * epoch value is formatted instead.
     */
    open val mPublishedEditionsMap = HashMap<String, PublishedEdition>()

    /**
     * The value 3 must match the check in getLayout. Any template page whose originalTemplateName
     * is not one of the two article names gets 1.
     */
    override fun getItemViewType(position: Int): Int {
        val content: BaseContent? = items[position]
        return when (content) {
            is TemplatePage -> {
                if (content.originalTemplateName == "templateArticle"
                    || content.originalTemplateName == "templateMultiArticles"
                ) {
                    3
                } else {
                    1
                }
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        // The superclass binds first, so subText already holds its text color. That color, or 0
        // when subText is null, is passed together with the "reader_icon_primary" key.
        super.onBindViewHolder(contentViewHolder, position)
        try {
            (contentViewHolder as? BookmarkViewHolder)?.let { bookmarkViewHolder ->
                ReaderManagerInstance.getInstance().stylingManager?.let { stylingManager ->
                    stylingManager.applyImageTint(
                        bookmarkViewHolder.subText, "reader_icon_primary", bookmarkViewHolder.subText?.currentTextColor ?: 0)
                }
            }
        } catch (ex: Throwable) {
            // A failure here is only printed, and the row keeps whatever the superclass bound.
            ex.printStackTrace()
        }
    }

    override fun getLayout(viewType: Int): Int {
        // Only the article-template rows use the feed-article layout. Type 1 and all other types
        // take the superclass layout.
        if (viewType == 3) {
            return R.layout.ps_item_bookmark_feedarticle
        }
        return super.getLayout(viewType)
    }

    /**
     * This calls super.getTitle and not this class's getTitle, so the title view shows the base
     * adapter's title, not the template or popup title.
     */
    override fun updatePublicationTitle(contentViewHolder: ContentViewHolder?, content: BaseContent?) {
        try {
            (contentViewHolder as? BookmarkViewHolder)?.let { bookmarkViewHolder ->
                bookmarkViewHolder.mContentTitle?.text = super.getTitle(content)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun getTitle(content: BaseContent?): String? {
        // A branch returns only when it finds a non-null value. Otherwise control falls through to
        // super.getTitle.
        when (content) {
            is TemplatePage -> {
                if (content.originalTemplateName == "templateArticle"
                    || content.originalTemplateName == "templateMultiArticles"
                ) {
                    // Only the first full article is used. A null or empty list, or a null
                    // headline, falls through to the superclass title.
                    content.fullArticles?.let { contentList ->
                        contentList.firstOrNull()?.let {
                            it.headline?.let { headline ->
                                return headline
                            }
                        }
                    }
                } else if (mEditionMap?.containsKey(content.editionGuid) == true) {
                    // For other template pages, the title is the edition name, but only when the
                    // mapped collection is a ReaderEdition.
                    val collection: PageCollection? =
                        mEditionMap?.get(content.editionGuid)

                    if (collection is ReaderEdition) {
                        return collection.getName()
                    }
                }
            }
            is PopupPage -> (content.displayName ?: content.name)?.let { headline ->
                val doubleDecoded = Html.fromHtml(Html.fromHtml(headline, Html.FROM_HTML_MODE_LEGACY).toString(), Html.FROM_HTML_MODE_LEGACY).toString()
                // Decoding twice turns doubly escaped text into plain text, e.g. "&amp;amp;"
                // becomes "&amp;" and then "&".
                return doubleDecoded
            }
            is BaseReaderPage -> {
                // when picks the first matching branch, so a TemplatePage or PopupPage never
                // reaches this branch, even when its own branch finds no title.
                if (mEditionMap?.containsKey(content.editionGuid) == true) {
                    val collection: PageCollection? = mEditionMap?.get(content.editionGuid)
                    if (collection is ReaderEdition) {
                        // Plain reader pages show the publication name, not the edition name.
                        return collection.publicationName
                    }
                }
            }
        }

        return super.getTitle(content)
    }

    override fun getSubTitle(content: BaseContent?): String? {
        when (content) {
            is TemplatePage -> {
                // A page's own date takes priority. If the SDK instance is null or its formatter
                // returns null, the raw date string is returned.
                if (!TextUtils.isEmpty(content.date)) {
                    return SdkManagerInstance.getInstance()?.formatTimeStampToDate(content.date)
                        ?: content.date ?: ""
                }
                // A null map or an unknown guid skips straight to the first-article date below.
                mEditionMap?.get(content.editionGuid)?.let { collection ->
                    when (collection) {
                        is TemplateEdition -> {
                            val key = content.editionGuid + collection.epochPubDate
                            var edition: PublishedEdition? = null
                            if (mPublishedEditionsMap.containsKey(key)) {
                                edition = mPublishedEditionsMap[key]
                            }
                            // On a cache miss, epochPubDate is treated as epoch milliseconds. A
                            // null mOutputDateFormat makes this return null with no further
                            // fallback.
                            if (edition == null) {
                                val calendar = Calendar.getInstance()
                                calendar.timeInMillis = collection.epochPubDate
                                return mOutputDateFormat?.format(calendar.getTime())
                            } else {
                                edition.date?.let {
                                    // Only an exception moves on to the second format. If
                                    // mInputDateFormat is null or parse returns null, control
                                    // continues to the collection date check.
                                    try {
                                        val date: Date? =
                                            mInputDateFormat?.parse(it)

                                        date?.let {

                                            return mOutputDateFormat?.format(date)
                                        }
                                    } catch (e: Throwable) {
                                        try {
                                            // The text before " - " is kept, and an ordinal suffix
                                            // followed by a space after a digit is removed, so
                                            // "21st ..." becomes "21 ...". A suffix at the very
                                            // end of the text has no trailing space and stays.
                                            val newDateFormat = it.split(" - ")[0]
                                            val date: Date? =
                                                mInputSecondDateFormat?.parse(
                                                    newDateFormat.replace(Regex("(?<=\\d)(st|nd|rd|th) "), " ")
                                                )
                                            date?.let {

                                                return mOutputDateFormat?.format(date)
                                            }
                                        } catch (exe: Throwable) {
                                            //Skip exception
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reached when the TemplateEdition paths return nothing, or when the
                    // collection is of another type.
                    if (!TextUtils.isEmpty(collection.date)) {
                        //Format numeric dates to text here
                        return SdkManagerInstance.getInstance()?.formatTimeStampToShortDate(collection.date)
                            ?: collection.date ?: ""
                    }
                }
                // The last resort is the first full article's publishDatetime, in short format
                // when the SDK can format it.
                if ((content.fullArticles?.size ?: 0) > 0) {
                    val article: TemplateArticle? = content.fullArticles?.get(0)
                    SdkManagerInstance.getInstance()
                        ?.formatTimeStampToShortDate(article?.publishDatetime)?.let { date ->
                            //Format numeric dates to text here
                            return date
                        }

                    // Reached only when the SDK instance is null or the formatter returns null. An
                    // article with no datetime gives "".
                    return article?.publishDatetime ?: ""
                }
            }
        }

        //Default fall-back
        return super.getSubTitle(content)
    }

    /**
     * The getImageForTemplatePage in this class always returns a non-null string, so a
     * TemplatePage never reaches super.getImageUrl and gets "" when it has no image.
     */
    override fun getImageUrl(content: BaseContent?): String? {
        when (content) {
            is TemplatePage -> {
                getImageForTemplatePage(content)?.let {
                    return it
                }
            }
        }
        return super.getImageUrl(content)
    }

    /**
     * The search order is the webview thumbnail, then the first article's lead asset, its first
     * video and its first image, then a page JPG endpoint built from iosPid, then thumbnailUrl,
     * and finally "".
     */
    protected open fun getImageForTemplatePage(content: TemplatePage?): String? {
        var imageUrl: String? = null
        // The flag is looked up per edition and is false when the SDK instance is null.
        val shouldUseLowResImages: Boolean = SdkManagerInstance.getInstance()
            ?.shouldUseLowResImages(content?.editionGuid) ?: false
        // Webview templates take thumbnailUrl directly. A null or empty value falls through to the
        // defaults below.
        if (content?.originalTemplateName == "templateWebview") {
            //Special handling for webview custom articles
            imageUrl = content.thumbnailUrl
        } else if (content?.originalTemplateName == "templateArticle" || content?.originalTemplateName == "page_pdf" || content?.originalTemplateName == "replica_pdf_page") { //Grab from inner article
            // Only the first full article is examined.
            if (content.fullArticles != null && !content.fullArticles.isNullOrEmpty()) {
                val article: TemplateArticle? = content.fullArticles?.get(0)

                if (article != null) {
                    if (TextUtils.isEmpty(null)) {
                        //Use lead asset first
                        if (article.leadAsset is TemplateImage) {
                            // checkAsset receives the low-res flag, both the full and the small
                            // URL, and the guid, and chooses the URL that is returned.
                            imageUrl = SdkManagerInstance.getInstance()?.checkAsset(
                                shouldUseLowResImages,
                                (article.leadAsset as TemplateImage).image,
                                (article.leadAsset as TemplateImage).imageSmall,
                                content.editionGuid)
                        } else if (article.leadAsset is TemplateVideo) {
                            imageUrl = SdkManagerInstance.getInstance()?.checkAsset(
                                shouldUseLowResImages,
                                (article.leadAsset as TemplateVideo).videoImageUrl,
                                (article.leadAsset as TemplateVideo).videoImageUrlSmall,
                                content.editionGuid)
                        }

                        //Check videos if still empty
                        if (TextUtils.isEmpty(imageUrl)) {
                            // A video thumbnail is preferred over an image, and only the first
                            // entry of each list is used.
                            if (article.videos != null && article.videos.size > 0) {
                                imageUrl = SdkManagerInstance.getInstance()?.checkAsset(
                                    shouldUseLowResImages,
                                    article.videos[0].videoImageUrl,
                                    article.videos[0].videoImageUrlSmall,
                                    content.editionGuid)
                            } else if (article.images != null && article.images.size > 0) {
                                imageUrl = SdkManagerInstance.getInstance()?.checkAsset(
                                    shouldUseLowResImages,
                                    article.images[0].image,
                                    article.images[0].imageSmall,
                                    content.editionGuid)
                            }
                        }
                    }

                    if (TextUtils.isEmpty(article.headline)) {
                        if (!TextUtils.isEmpty(article.shortHeadline)) {
                        }
                    }
                }
            }
        }

        //Return default thumbnail url if no images set
        if (TextUtils.isEmpty(imageUrl)) {
            // The endpoint is requested with the encryption flag and 0L. If the SDK instance,
            // reader manager, endpoint manager or endpoint is null, thumbnailUrl and then "" are
            // used.
            if (!TextUtils.isEmpty(content?.iosPid)) {
                imageUrl = SdkManagerInstance.getInstance()?.readerManager?.endpointManager
                    ?.getPageJpgEndpoint(content?.iosPid, content?.isEncrypted == true, 0L)
                    ?.toString() ?: content?.thumbnailUrl ?: ""
            } else if (!TextUtils.isEmpty(content?.thumbnailUrl)) {
                imageUrl = content?.thumbnailUrl ?: ""
            } else {
                // Setting "" keeps the result non-null, which getImageUrl relies on for template
                // pages.
                imageUrl = "" //Set empty when there is no image here
            }
        }

        return imageUrl
    }
}
