/*
 * Drives the replica reader through actions sent to its action manager and checks what each page
 * action leaves behind: a bookmark that reopens the reader on its page, a share chooser, and a
 * print job. Each test starts the reader and registers PSReaderContainerActivity as the activity
 * class. It then asks for the edition, builds the activity from the start request the application
 * recorded, and waits until a page is on screen. Recorded print jobs sit in a list shared by every
 * test, so the print test empties it first, and the database is cleared around each test.
 */
package com.sollario.reader_sdk.activity.reader

import android.app.Application
import android.content.Intent
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollario.psreadersdk.activity.bookmarks.PSBookmarksContainerActivity
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.db.ReaderDatabase
import com.sollario.reader_sdk.startReader
import com.sollario.reader_sdk.waitFor
import contentserver.ContentServerRunner
import java.io.File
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Job 16 in the replica reader, on an edition of the content stand-in: the page actions of its bars and reading a bookmarked page. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class, shadows = [ReaderPageActionsTest.PrintService::class])
class ReaderPageActionsTest {

    /** The system's print service: it keeps the documents handed to it. */
    @Implements(PrintManager::class)
    class PrintService {
        /**
         * Replaces PrintManager.print under Robolectric: each call records its job name and
         * adapter in call order, nothing reaches a printer and no print job object is returned.
         */
        @Implementation
        fun print(name: String, document: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            jobs.add(name to document)
            return null
        }

        companion object {
            /**
             * Lives in the companion object, so it outlives a single test; the print test clears
             * it before acting so its one-entry check counts only its own job.
             */
            val jobs = ArrayList<Pair<String, PrintDocumentAdapter>>()
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var reader: ReaderManager

    /** The reader's database lives for the process: each test starts and leaves it empty. */
    @Before
    @After
    fun emptyTheReaderDatabase() = thread { ReaderDatabase.getInstance(app).clearAllTables() }.join()

    @Before
    fun startTheReader() {
        reader = startReader()
        // started() always builds PSReaderContainerActivity from the recorded intent, so the
        // registered reader class is set to match it.
        reader.classManager.readerActivityClass = PSReaderContainerActivity::class.java
    }

    /** The reader activity that the app was asked to start, with its page on screen. */
    private fun started(): PSReaderContainerActivity {
        // Takes the oldest recorded start request and removes it from the shadow's queue, so a
        // second call returns the next one; this is how the bookmark test finds the reader started
        // by its tap.
        val intent: Intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(PSReaderContainerActivity::class.java, intent).setup().get()
        // Both conditions must hold before the test acts, so later reads of currentPage see a page
        // rather than null.
        waitFor(15) { activity.isReaderReady && activity.currentPage != null }
        return activity
    }

    private fun open(): PSReaderContainerActivity {
        // No load listener is passed; readiness is observed through the activity in started()
        // instead.
        reader.loadReader(app, EDITION, ContentOptions(), null)
        return started()
    }

    /**
     * Each action is sent as a notification to the reader's action manager with the source "test";
     * the tests check what its handlers do, as there is no return value.
     */
    private fun act(name: Action.ActionName) = reader.actionManager.notify(Action(name, "test"))

    @Test
    fun aPageBookmarkedInTheReaderOpensFromTheBookmarks() {
        val edition = open()
        // Moving to page 2 before bookmarking means the final check of page 2 shows the bookmark
        // reopens its own page rather than the first one.
        act(Action.ActionName.OPEN_NEXT_PAGE)
        waitFor { edition.currentPage.pageNum == 2 }
        act(Action.ActionName.BOOKMARK_ADD)

        // Built without an intent; its list is filled from the database, which is why the database
        // is emptied around each test and exactly one entry is expected.
        val bookmarks = Robolectric.buildActivity(PSBookmarksContainerActivity::class.java).setup().get()
        val list: RecyclerView = bookmarks.findViewById(R.id.list)!!
        waitFor { list.adapter!!.itemCount == 1 }
        // A RecyclerView creates its row views only when laid out; measuring and laying it out at
        // an exact 1080 by 1920 gives getChildAt(0) a real row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()

        // The tap asks for a new reader activity; started() picks up that second start request and
        // waits for its page before the checks.
        val opened = started()
        assertEquals(EDITION, opened.currentEdition.editionGuid)
        assertEquals(2, opened.currentPage.pageNum)
    }

    @Test
    fun sharingAPageOffersItsNameAndAddress() {
        val edition = open()
        act(Action.ActionName.SHARE_PAGE)

        // The share action starts a chooser, and the send intent rides inside it as EXTRA_INTENT,
        // carrying the page's name as subject and its url as text.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(edition.currentPage.name, send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(edition.currentPage.url, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun printingAPageHandsItsFileToThePrintService() {
        PrintService.jobs.clear()
        var downloaded = false
        // Downloads the edition first so the current page has a local file to print; a download
        // failure is raised as an AssertionError carrying the cause.
        reader.editionManager.get(ReaderEdition().apply { id = EDITION; publicationId = "herald-replica" },
            object : IContentManager.IContentProgressListener<PageCollection> {
                override fun deliverContent(content: PageCollection?) { downloaded = true }
                override fun failed(exception: ContentException?) = throw AssertionError(exception)
                override fun progressUpdate(url: String?, progress: Int, state: PSEditionManager.PSDownloadState?) {}
            })
        waitFor { downloaded }
        val page = open().currentPage
        act(Action.ActionName.PRINT_PAGE)

        // Exactly one job, named with the ps_print_jobName string, must have reached the print
        // service.
        assertEquals(listOf(app.getString(R.string.ps_print_jobName)), PrintService.jobs.map { it.first })
        val printed = File(app.cacheDir, "printed.pdf")
        // The document writes the page to the print service's descriptor and closes its stream.
        val out = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY)
        // Drives the recorded adapter directly for all pages with a callback that overrides
        // nothing, so no write result is inspected; the byte comparison reads the file right after
        // onWrite returns and so needs the write finished by then.
        PrintService.jobs[0].second.onWrite(arrayOf(PageRange.ALL_PAGES), out, null, object : PrintDocumentAdapter.WriteResultCallback() {})
        // The printed file must match the page's downloaded file byte for byte.
        assertTrue(page.file.readBytes().contentEquals(printed.readBytes()))
    }

    companion object {
        /**
         * One edition id serves loading, downloading and the checks on the reopened reader.
         */
        private const val EDITION = "herald-2026-12-14"
    }
}
