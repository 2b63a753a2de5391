package com.sollario.timessdk.ui.activity

import android.app.Application
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.db.ReaderDatabase
import com.sollario.reader_sdk.waitFor
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.fragment.published.PublishedEditionLoadingScreen
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentErrorMessage
import com.sollario.timessdk.util.ITemplateEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import contentserver.ContentServerRunner
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 16: a published edition of the content stand-in, downloaded from the application's list, opens in the template reader and pages through. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class PublishedEditionReaderTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The reader's database lives for the process: each test starts and leaves it empty. */
    @Before
    @After
    fun emptyTheReaderDatabase() = thread { ReaderDatabase.getInstance(app).clearAllTables() }.join()

    /** The SDK started as the app starts it, with the application's published editions listed. */
    private fun listEditions(): PublishedEditionsModel {
        val sdk = SdkManager()
        var started: Boolean? = null
        sdk.initSdk(app, "test-key") { started = it }
        waitFor { started != null }
        SdkManagerInstance.init(sdk)
        var list: PublishedEditionsModel? = null
        sdk.publishedEditionsManager!!.downloadPublishedEditions(null, "herald-account", APPLICATION, null, object : PublishedEditionsListener {
            override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) { list = publishedEditionsModel }
            override fun failed(ex: ContentException?) = throw AssertionError(ex)
        })
        waitFor(15) { list != null }
        return list!!
    }

    /** The template reader, opened on the edition as the archive's feed edition opens it. */
    private fun openReader(editionGuid: String): PublishedEditionReaderActivity {
        ReaderManagerInstance.getInstance().loadReader(app, editionGuid, ContentOptions().apply {
            pageType = "template"
            activityClass = PublishedEditionReaderActivity::class.java
            fragmentClass = PublishedTemplateReader::class.java
        }, null)
        return Robolectric.buildActivity(PublishedEditionReaderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The edition downloaded from the list, then opened and settled on its first page. */
    private fun openDownloadedEdition(): PublishedEditionReaderActivity {
        val published = listEditions().flattenedList.first { it.editionGUID == "herald-2026-12-14" }
        var downloaded: TemplateEdition? = null
        SdkManagerInstance.getInstance()!!.publishedEditionsManager!!.downloadPublishedEdition(published, null, object : ITemplateEditionListener {
            override fun obtainedTemplateEdition(templateEdition: TemplateEdition?) { downloaded = templateEdition }
        }, false)
        waitFor(15) { downloaded != null }
        assertEquals(3, downloaded!!.pages.size)

        val reader = openReader(published.editionGUID)
        waitFor(20) { reader.reader?.pageGroups?.size == 3 && reader.currentPage?.pageNum == 1 }
        // The reader settles on its first page (it loads the edition again once the download is found).
        val settled = System.currentTimeMillis() + 2000
        waitFor { System.currentTimeMillis() > settled }
        return reader
    }

    @Test
    fun aDownloadedPublishedEditionOpensWithItsPagesAndPagesThrough() {
        val reader = openDownloadedEdition()
        ReaderManagerInstance.getInstance().actionManager.notify(Action(Action.ActionName.OPEN_NEXT_PAGE, "test"))
        waitFor { reader.currentPage?.pageNum == 2 }
        val page = reader.currentPage as TemplatePage
        assertEquals("Harbour" to "News", page.name to page.section)
        assertEquals("herald-2026-12-14", reader.currentEdition.id)
    }

    @Test
    fun anEditionWhoseTemplateCannotBeFetchedShowsAnErrorInsteadOfTheLoadingScreen() {
        listEditions()
        val server = System.getProperty("content.server")
        // The edition service cannot be reached: nothing listens on port 1.
        System.setProperty("content.server", "http://127.0.0.1:1")
        try {
            val reader = openReader("herald-2026-12-14")
            waitFor(20) { reader.supportFragmentManager.fragments.any { it is FragmentErrorMessage } }
            assertTrue(reader.supportFragmentManager.fragments.none { it is PublishedEditionLoadingScreen })
        } finally {
            System.setProperty("content.server", server)
        }
    }

    @Test
    fun printingAWebViewPagePrintsItsWebViewWithoutTheImagePrint() {
        val reader = openDownloadedEdition()
        val toasts = ShadowToast.shownToastCount()
        (reader.currentPage as TemplatePage).originalTemplateName = "templateWebview"
        ReaderManagerInstance.getInstance().actionManager.notify(Action(Action.ActionName.PRINT_PAGE, "test"))
        // The page has no high-res image: an image print after the web view's would fail with a message.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    companion object {
        private const val APPLICATION = "5e1f0a52-0000-4000-8000-00000000a001"
    }
}
