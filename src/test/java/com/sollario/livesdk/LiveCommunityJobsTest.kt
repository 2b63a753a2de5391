/*
 * Tests puzzles, commenting and the registration form against view models that the SDK container
 * builds for a chosen publication. Each test starts the SDK with startLiveSdk and creates view
 * models through its factories. Each view model is passed through made.add so that stop() can
 * clear them. Asynchronous results are polled with waitFor, because loading, downloads and storage
 * complete off the test thread. Storage is checked with freshly created view models that reread
 * stored bookmarks, not with the view model that made the change.
 */
package com.sollario.livesdk

import android.app.Application
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.compose.runtime.mutableStateMapOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.app.parentapp.commenting.LiveAppCommentingManager
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.managers.commenting.CommentingManagerInstance
import com.sollario.livesdk.media.PlaybackService
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.reader_sdk.waitFor
import com.sollario.utilities.Listeners
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.fragments.newcomment.VFNewCommentFragment
import com.viafourasdk.src.fragments.previewcomments.VFPreviewCommentsFragment
import com.viafourasdk.src.model.local.VFActionData
import com.viafourasdk.src.model.local.VFActionType
import com.viafourasdk.src.model.network.authentication.cookieLogin.CookieLoginResponse
import com.viafourasdk.src.model.network.error.NetworkError
import com.viafourasdk.src.services.auth.VFAuthService
import contentserver.ContentServerRunner
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter.BASIC_ISO_DATE
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** Puzzles, comments and the registration form on the view models the SDK container builds, with the content stand-in's publications. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class LiveCommunityJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val made = MadeViewModels()
    /**
     * This stays null unless a test binds the playback service, and only the commenting test does;
     * stop() destroys it only when set.
     */
    private var playback: ServiceController<PlaybackService>? = null

    @After
    fun stop() {
        made.clear()
        playback?.destroy()
    }

    @Test
    fun aDaysPuzzlerPuzzleDownloadsToOpenAndABookmarkedOneIsKept() {
        val sdk = startLiveSdk(app, "courier")
        val puzzler = made.add(sdk.puzzlerPuzzlesViewModelFactory.create())
        // The courier config does not gate puzzles for a signed-out reader, in contrast to the
        // herald config checked further down.
        assertFalse(runBlocking { puzzler.checkPuzzlesAreGated() })
        // As the puzzler screen asks for the picked day (one of the archive's week).
        val day = LocalDate.now().minusDays(3)
        // The day is passed as LocalDate.toString(), the ISO yyyy-MM-dd form.
        puzzler.getPuzzlesFromUrl("https://static.newsapp.example/puzzler/courier.json", day.toString())
        waitFor { puzzler.puzzlesState.value.puzzles.isNotEmpty() }
        val puzzle = puzzler.puzzlesState.value.puzzles.single()
        // The expected id is the publication, "qc" and the day in BASIC_ISO_DATE form, so a day
        // three days back ends in that day's eight digits, year first.
        assertEquals("Quick crossword" to "courier-qc-${day.format(BASIC_ISO_DATE)}", puzzle.name to puzzle.puzzleid)

        // Opening it downloads the puzzle and hands its page to the viewer.
        puzzler.loadPuzzle(puzzle.url!!, puzzle.puzzleid, app)
        // The viewer flow stays null or empty until the download finishes and the page has been
        // written.
        waitFor { puzzler.puzzleViewerFlow.value?.isNotEmpty() == true }
        val page = File(app.cacheDir, "crossword.html")
        assertTrue(page.exists())
        // The downloaded puzzle is saved as crossword.html in the cache directory, and the viewer
        // value refers to that file's path.
        assertTrue(puzzler.puzzleViewerFlow.value!!.contains(page.path))

        puzzler.bookmarkPuzzle(puzzle)
        // Each poll builds a new view model and rereads the store, so passing shows that the
        // bookmark was stored, not merely held in the first view model's state.
        waitFor {
            val mine = made.add(sdk.puzzlerPuzzlesViewModelFactory.create())
            runBlocking { mine.getStoredBookmarkedPuzzles() }
            mine.bookmarkedPuzzlesFlow.value.map { it.puzzleid } == listOf(puzzle.puzzleid)
        }
    }

    @Test
    fun aPuzzlerPuzzleUnbookmarkedElsewhereShowsUnbookmarkedInMyContent() {
        val sdk = startLiveSdk(app, "courier")
        val puzzler = made.add(sdk.puzzlerPuzzlesViewModelFactory.create())
        puzzler.getPuzzlesFromUrl("https://static.newsapp.example/puzzler/courier.json", LocalDate.now().toString())
        waitFor { puzzler.puzzlesState.value.puzzles.isNotEmpty() }
        val puzzle = puzzler.puzzlesState.value.puzzles.single()
        puzzler.bookmarkPuzzle(puzzle)
        // Waiting on the DAO makes sure the bookmark is stored before the collector below starts.
        waitFor { runBlocking { sdk.bookmarkDao.getAllBookmarks() }.isNotEmpty() }
        // My Content's saved puzzles, collected as its page's collectAsState does.
        val shown = mutableListOf<Boolean?>()
        // For each emitted list, the collector records this puzzle's bookmarkStatus, or null when
        // the puzzle is not in the list.
        puzzler.viewModelScope.launch { puzzler.bookmarkedPuzzlesFlow.collect { list -> shown.add(list.firstOrNull { it.puzzleid == puzzle.puzzleid }?.bookmarkStatus) } }
        waitFor { shown.lastOrNull() == true }

        // The bookmark store toggles it off, as the SDK's bookmark use cases do: it leaves the saved puzzles.
        await { sdk.bookmarkRepository.changeBookmarkStatusOfArticle(articleId = puzzle.puzzleid, bookmarkType = "PUZZLE") }
        // A null entry means the puzzle has left the saved puzzles.
        waitFor { shown.last() == null }

        // Picked again, the day's list takes each puzzle's bookmark from the saved puzzles: it stays unbookmarked.
        val before = puzzler.puzzlesState.value.puzzles
        puzzler.getPuzzlesFromUrl("https://static.newsapp.example/puzzler/courier.json", LocalDate.now().toString())
        // A reference comparison detects the new list even if its contents equal the old one.
        waitFor { puzzler.puzzlesState.value.puzzles !== before }
        assertFalse(puzzler.puzzlesState.value.puzzles.single().bookmarkStatus)
    }

    @Test
    fun webPuzzlesOfTheChosenDatesListAndABookmarkedOneIsInMyContent() {
        val sdk = startLiveSdk(app, "courier")
        val web = made.add(sdk.webviewPuzzleViewModelFactory.create())
        // The same start and end date ask for the puzzles of a single day.
        web.fetchPuzzles("5e1f0a52-0000-4000-8000-00000000b002", "2026-12-14", "2026-12-14")
        // Both conditions are needed, because loading can finish with an empty list or the list
        // can fill while still loading.
        waitFor { web.puzzleScreenState.value.let { !it.isLoading && it.puzzles.isNotEmpty() } }
        val puzzles = web.puzzleScreenState.value.puzzles.toList()
        assertEquals(listOf("Crossword" to "2026-12-14", "Sudoku" to "2026-12-14"), puzzles.map { it.name to it.date })

        // The second puzzle, Sudoku, is bookmarked, so the check below shows that only the chosen
        // puzzle is stored.
        web.bookmarkPuzzle(puzzles[1])
        waitFor {
            val mine = made.add(sdk.webviewPuzzleViewModelFactory.create())
            // Each outer poll makes a fresh view model and waits for its own load before comparing
            // names.
            mine.getBookmarkedPuzzles()
            waitFor { !mine.bookmarkedPuzzleScreenDataState.value.isLoading }
            mine.bookmarkedPuzzleScreenDataState.value.puzzles.map { it.name } == listOf("Sudoku")
        }
    }

    @Test
    fun puzzlesBehindTheConfigsPaywallAreGatedForASignedOutReader() {
        val sdk = startLiveSdk(app, "herald")
        // The herald config's paywall gates the puzzles when no reader is signed in.
        assertTrue(runBlocking { made.add(sdk.puzzlerPuzzlesViewModelFactory.create()).checkPuzzlesAreGated() })
    }

    @Test
    fun aSignedInReaderCommentsOnAnArticleAndItsCardCountsTheComment() {
        val sdk = startLiveSdk(app, "courier")
        // The bound service is kept in the field so stop() destroys it after this test.
        playback = bindPlaybackService(app)
        // The pair is the live screen view model and the feed id for section 1, page 0; its cards
        // are checked after commenting.
        val (live, feed) = made.livePage(sdk, 1, 0)
        // As the app's start sets commenting up with the config; the comment user is signed in (the app uses the portal session's cookie).
        CommentingManagerInstance.init(LiveAppCommentingManager())
        // Both complete and failed set ready, so the wait ends either way; a failed setup shows up
        // in the later steps instead.
        var ready = false
        CommentingManagerInstance.getInstance()!!.setup(app, runBlocking { sdk.getAppConfigResponseUseCase() }!!, null,
            object : Listeners.CompleteFailedListener { override fun complete() { ready = true }; override fun failed() { ready = true } }, null)
        waitFor { ready }
        // The login callbacks are empty and nothing waits on them; the sign-in finishes while the
        // fragments load.
        ViafouraSDK.auth().cookieLogin("courier-session", "portal_session", object : VFAuthService.CookieLoginCallback {
            override fun onSuccess(loginResponse: CookieLoginResponse?) {}
            override fun onError(err: NetworkError?) {}
        })

        // CommentingScreen's view model and its fragment container (the screen itself is drawn with a top app bar that
        // the build's compose runtime-saveable 1.8.2 cannot run under material3 1.4.0).
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val commenting = made.add(sdk.commentingViewModelFactory.create())
        // Each emitted fragment replaces the activity content with commitNowAllowingStateLoss, so
        // it is attached synchronously before the following waits look at its view.
        commenting.commentingFragment.observeForever { shown ->
            shown?.let { activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNowAllowingStateLoss() }
        }
        commenting.setupCommenting(activity, "urn:uuid:courier-arts-1")
        // The preview fragment is emitted first, and its action callback opens the new-comment
        // fragment.
        waitFor { commenting.commentingFragment.value is VFPreviewCommentsFragment }
        // The comments view's "write a comment", then the new-comment view's field and Post button.
        (commenting.commentingFragment.value as VFPreviewCommentsFragment).actionCallback!!.onNewAction(VFActionType.writeNewCommentPressed, VFActionData())
        waitFor { (commenting.commentingFragment.value as? VFNewCommentFragment)?.view != null }
        // The form's children are used by position: child 0 as the text field and child 1 as the
        // button.
        val form = commenting.commentingFragment.value!!.view as ViewGroup
        (form.getChildAt(0) as EditText).setText("A fine show")
        (form.getChildAt(1) as Button).performClick()

        // Comment counts are fetched again after posting, so the feed's card picks up the new
        // comment.
        live.fetchCommentCountsForFeed(feed)
        // The feed's first page holds a single card, whose count goes from none to one.
        waitFor { live.mPageCacheLiveData.value!![feed]!!.first().articleCards.single().commentCount == 1 }
        assertEquals("Gallery shows forgotten harbour paintings", live.mPageCacheLiveData.value!![feed]!!.first().articleCards.single().articleHeadline)
    }

    @Test
    fun theRegistrationFormOfTheConfigIsPostedToThePortalAndARefusalShowsAnError() {
        val sdk = startLiveSdk(app, "herald")
        // The form follows a purchase, whose receipt the app has stored.
        runBlocking {
            // The stored receipt is the purchase that the form follows; it is stored before the
            // form's config is read.
            sdk.receiptRepository.storeReceipt(ReceiptEntity("GPA.0001", "GPA.0001", "com.app.parentapp", "herald-digital",
                1765700000000, 0, "purchase-token", "", 1, true, true))
        }
        val form = made.add(sdk.dataCaptureViewModelFactory.create())
        // Empty observers keep both LiveData active, so values that update only while observed can
        // still be read below.
        form.form.observeForever { }
        form.hasSucceeded.observeForever { }
        runBlocking { form.getConfig() }
        // The items' return values are the keys that registerUser's map uses: "email", then
        // "name".
        assertEquals(listOf("email", "name"), form.form.value!!.items!!.map { it.returnValue })

        // As the screen's fields fill the map under each item's return value.
        form.registerUser(mutableStateMapOf("email" to "reader@herald.example", "name" to "Reader"))
        waitFor { form.hasSucceeded.value == true }

        val refused = made.add(sdk.dataCaptureViewModelFactory.create())
        val events = mutableListOf<ScreenEvents>()
        // The collector starts before registerUser so that the error the refusal produces is
        // collected.
        refused.viewModelScope.launch { refused.sharedFlow.collect { events.add(it) } }
        runBlocking { refused.getConfig() }
        // The value is not an email address and the name is missing, so the portal refuses the
        // registration.
        refused.registerUser(mutableStateMapOf("email" to "no address"))
        waitFor { events.isNotEmpty() }
        assertTrue(events.single() is ScreenEvents.DataCaptureError)
        // hasSucceeded is never set on a refusal and stays null; only the single DataCaptureError
        // event reports it.
        assertEquals(null, refused.hasSucceeded.value)
    }
}
