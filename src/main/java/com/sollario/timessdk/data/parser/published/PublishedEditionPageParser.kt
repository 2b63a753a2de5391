/*
 * Extends the template page parser for published editions by post-processing the page the base
 * parser returns. That page is marked as downloaded. Its media objects are filled from the input's
 * "mediaObject" array when the base result left them null or empty. The parser manager's media
 * objects parser does that parsing. parseArticles runs the articles array through mParserManager
 * with a list of TemplateArticleParser, copies puzzle display names into headlines when counts
 * match, and stores the list on mResult. Failures in either step are reported to ReaderManager
 * rather than thrown.
 */
package com.sollario.timessdk.data.parser.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePuzzle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.parser.ListParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateArticleParser
import com.sollario.reader_sdk.component.parser.content.template.TemplatePageParser

import org.json.JSONArray
import org.json.JSONObject

open class PublishedEditionPageParser(editionGuid: String, sectionsMap: HashMap<String, TemplateSection>, editionRules: PSConfigEditionRules, publicationGuid: String?): TemplatePageParser(editionGuid, sectionsMap, editionRules, publicationGuid) {

    override fun parse(input: Any?, position: Int): TemplatePage? {
        // A null from the base parser ends here, so the downloaded flag and media objects are only
        // applied to a parsed page.
        val page = super.parse(input, position) ?: return null
        page.setIsDownloaded(true)

        // Parse the "mediaObject" array when the base parser left the media objects missing or empty
        if (input is JSONObject) {
            // A non-empty list from the base parser is kept as is. Only a null or empty list is
            // replaced, and the replacement can itself be null when the array is absent or parsing
            // fails.
            if (page.mediaObjects != null){
                if (page.mediaObjects?.isEmpty() == true) {
                    page.mediaObjects = parseMediaObject(input.optJSONArray("mediaObject"))
                }
            } else {
                page.mediaObjects = parseMediaObject(input.optJSONArray("mediaObject"))
            }
        }

        return page

    }

    /**
     * Returns null for null input, or after reporting the error when the media objects parser
     * throws. The parser's result is cast unchecked to a list of MediaObject.
     */
    protected open fun parseMediaObject(input: Any?): List<MediaObject>? {
        if (input != null) {
            try {
                return ReaderManagerInstance.getInstance().parserManager.getMediaObjectsParser(null)
                    .parse(input) as List<MediaObject>?
            } catch (e: Throwable){
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        this::class.java.simpleName,
                        e
                    )
                )
            }
        }
        return null
    }

    override fun parseArticles(articlesArray: JSONArray?, puzzles: List<TemplatePuzzle>?) {
        try {
            // The whole array goes through a ListParser wrapping TemplateArticleParser for this
            // edition, so individual entries can come back null.
            var articles = mParserManager.parse(ListParser(TemplateArticleParser(
                mEditionGuid
            )), articlesArray, null) as List<TemplateArticle?>?
            if (articles != null) {
                // Articles line up with puzzles by position and take their display names as headlines
                if (puzzles != null && puzzles.size == articles.size) {
                    // i advances for null articles too, so each article keeps the puzzle at its
                    // own index. For example, with three of each and article 1 null, article 2
                    // still takes puzzles[2].displayName.
                    var i = 0
                    for (article in articles) {
                        if (article != null) {
                            article.headline = puzzles[i].displayName

                        }
                        i++
                    }
                }
                (mResult as TemplatePage).fullArticles = articles
            }
        } catch (e: Throwable){
            // Because the assignment comes after parsing, a failure leaves fullArticles as it was.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

}
