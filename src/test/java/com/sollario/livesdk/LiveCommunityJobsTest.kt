package com.sollario.livesdk

import android.app.Application
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.reader_sdk.waitFor
import contentserver.ContentServerRunner
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Puzzles and the registration form on the view models the SDK container builds, with the content stand-in's publications. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class LiveCommunityJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val made = MadeViewModels()

    @After
    fun stop() = made.clear()

    @Test
    fun aDaysPuzzlerPuzzleDownloadsToOpenAndABookmarkedOneIsKept() {
        val sdk = startLiveSdk(app, "courier")
        val puzzler = made.add(sdk.puzzlerPuzzlesViewModelFactory.create())
        assertFalse(runBlocking { puzzler.checkPuzzlesAreGated() })
        // As the puzzler screen asks for the picked day.
        puzzler.getPuzzlesFromUrl("https://static.newsapp.example/puzzler/courier.json", "2026-12-14")
        waitFor { puzzler.puzzlesState.value.puzzles.isNotEmpty() }
        val puzzle = puzzler.puzzlesState.value.puzzles.single()
        assertEquals("Quick crossword" to "courier-qc-20261214", puzzle.name to puzzle.puzzleid)

        // Opening it downloads the puzzle and hands its page to the viewer.
        puzzler.loadPuzzle(puzzle.url!!, puzzle.puzzleid, app)
        waitFor { puzzler.puzzleViewerFlow.value?.isNotEmpty() == true }
        val page = File(app.cacheDir, "crossword.html")
        assertTrue(page.exists())
        assertTrue(puzzler.puzzleViewerFlow.value!!.contains(page.path))

        puzzler.bookmarkPuzzle(puzzle)
        waitFor {
            val mine = made.add(sdk.puzzlerPuzzlesViewModelFactory.create())
            runBlocking { mine.getStoredBookmarkedPuzzles() }
            mine.bookmarkedPuzzlesFlow.value.map { it.puzzleid } == listOf("courier-qc-20261214")
        }
    }

    @Test
    fun webPuzzlesOfTheChosenDatesListAndABookmarkedOneIsInMyContent() {
        val sdk = startLiveSdk(app, "courier")
        val web = made.add(sdk.webviewPuzzleViewModelFactory.create())
        web.fetchPuzzles("5e1f0a52-0000-4000-8000-00000000b002", "2026-12-14", "2026-12-14")
        waitFor { web.puzzleScreenState.value.let { !it.isLoading && it.puzzles.isNotEmpty() } }
        val puzzles = web.puzzleScreenState.value.puzzles.toList()
        assertEquals(listOf("Crossword" to "2026-12-14", "Sudoku" to "2026-12-14"), puzzles.map { it.name to it.date })

        web.bookmarkPuzzle(puzzles[1])
        waitFor {
            val mine = made.add(sdk.webviewPuzzleViewModelFactory.create())
            mine.getBookmarkedPuzzles()
            waitFor { !mine.bookmarkedPuzzleScreenDataState.value.isLoading }
            mine.bookmarkedPuzzleScreenDataState.value.puzzles.map { it.name } == listOf("Sudoku")
        }
    }

    @Test
    fun puzzlesBehindTheConfigsPaywallAreGatedForASignedOutReader() {
        val sdk = startLiveSdk(app, "herald")
        assertTrue(runBlocking { made.add(sdk.puzzlerPuzzlesViewModelFactory.create()).checkPuzzlesAreGated() })
    }

    @Test
    fun theRegistrationFormOfTheConfigIsPostedToThePortalAndARefusalShowsAnError() {
        val sdk = startLiveSdk(app, "herald")
        // The form follows a purchase, whose receipt the app has stored.
        runBlocking {
            sdk.receiptRepository.storeReceipt(ReceiptEntity("GPA.0001", "GPA.0001", "com.app.parentapp", "herald-digital",
                1765700000000, 0, "purchase-token", "", 1, true, true))
        }
        val form = made.add(sdk.dataCaptureViewModelFactory.create())
        form.form.observeForever { }
        form.hasSucceeded.observeForever { }
        runBlocking { form.getConfig() }
        assertEquals(listOf("email", "name"), form.form.value!!.items!!.map { it.returnValue })

        // As the screen's fields fill the map under each item's return value.
        form.registerUser(mutableStateMapOf("email" to "reader@herald.example", "name" to "Reader"))
        waitFor { form.hasSucceeded.value == true }

        val refused = made.add(sdk.dataCaptureViewModelFactory.create())
        val events = mutableListOf<ScreenEvents>()
        refused.viewModelScope.launch { refused.sharedFlow.collect { events.add(it) } }
        runBlocking { refused.getConfig() }
        refused.registerUser(mutableStateMapOf("email" to "no address"))
        waitFor { events.isNotEmpty() }
        assertTrue(events.single() is ScreenEvents.DataCaptureError)
        assertEquals(null, refused.hasSucceeded.value)
    }
}
