/*
 * Round-trips a template edition through the reader's storage. It stores an edition with one
 * section and one page, bookmarks that page, lists all bookmarks, then loads the edition back by
 * id and page type. Each step waits for its listener before the next starts, so the bookmark is
 * written after the edition and both reads follow both writes. The checks cover the bookmark flag,
 * the section-page marker, the full article read from its stored JSON, the section name and the
 * page ids.
 */
package com.sollario.reader_sdk.component.`object`.db

import android.app.Application
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticleStub
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.startReader
import com.sollario.reader_sdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderDatabaseTest {

    @Test
    fun aTemplateEditionAndItsBookmarkedPageComeBackWithTheirArticles() {
        val reader = startReader()
        val page = TemplatePage().apply {
            // Page, article and section all carry editionGuid "ed-1", the edition's id, which is
            // also the key it is loaded back by.
            id = "page-1"; editionGuid = "ed-1"; pageType = "template"; pageNum = 1
            isSectionPage = TemplatePage.SECTION_PAGE.FIRST
            // The stub and the full article share the guid "art-1".
            articles = listOf(TemplateArticleStub().apply { articleGuid = "art-1" })
            // The headline appears only inside rawJson, so reading "Bridge opens" back shows the
            // article is rebuilt from its stored JSON.
            fullArticles = listOf(TemplateArticle().apply { id = "art-1"; editionGuid = "ed-1"; rawJson = """{"id": "art-1", "headline": "Bridge opens"}""" })
        }
        val edition = TemplateEdition().apply {
            id = "ed-1"; pageType = "template"; publicationId = "pub"
            pages = listOf<BaseReaderPage>(page)
            templateSections = listOf(TemplateSection().apply { sectionGuid = "s-1"; name = "News"; editionGuid = "ed-1" })
        }
        var stored = false
        reader.contentManager.insertEdition(edition, object : IContentManager.IContentListener<Any> {
            override fun deliverContent(content: Any) { stored = true }
            // Any storage failure is rethrown as is.
            override fun failed(exception: ContentException) = throw exception
        })
        waitFor { stored }

        var bookmarked = false
        reader.bookmarkManager.addBookmark(page, edition, true, true, object : IContentManager.IContentListener<Any> {
            override fun deliverContent(content: Any) { bookmarked = true }
            override fun failed(exception: ContentException) = throw exception
        })
        waitFor { bookmarked }

        var bookmarks: List<BaseReaderPage>? = null
        reader.bookmarkManager.getAllBookmarks(object : IContentManager.IContentListListener<List<BaseReaderPage>> {
            override fun deliverContent(content: List<BaseReaderPage>) { bookmarks = content }
            override fun failed(exception: ContentException) = throw exception
        })
        waitFor { bookmarks != null }
        // single() fails unless exactly one bookmark exists, and the cast fails unless it comes
        // back as a TemplatePage.
        val back = bookmarks!!.single() as TemplatePage
        assertTrue(back.isBookmarked)
        assertEquals(TemplatePage.SECTION_PAGE.FIRST, back.isSectionPage)
        assertEquals("Bridge opens", back.fullArticles.single().headline)

        var loaded: TemplateEdition? = null
        // Loaded by the edition id together with the "template" page type it was stored with.
        reader.contentManager.getEdition("ed-1", "template", object : IContentManager.IContentListener<TemplateEdition> {
            override fun deliverContent(content: TemplateEdition) { loaded = content }
            override fun failed(exception: ContentException) = throw exception
        })
        waitFor { loaded != null }
        assertEquals("News", loaded!!.templateSections.single().name)
        // The edition's pages come back as the one stored page, compared by id.
        assertEquals(listOf("page-1"), loaded!!.pages.map { it.id })
    }
}
