/*
 * Loads a puzzle catalogue from a URL, keeps only the puzzles for a selected date, marks each one
 * as bookmarked or not, and exposes the results through StateFlows and a LiveData. The full
 * unfiltered catalogue stays in the screen state's puzzlerPuzzles and serves as a cache, so later
 * date changes and single-puzzle lookups can skip the use cases. Bookmark status is held in two
 * places, the screen state and the bookmarked-puzzles flow. Local toggles and BOOKMARK_UPDATED bus
 * events both keep the two in step. Separately, loadPuzzle fills an HTML asset template with a
 * puzzle's zip URL and publishes the page, and checkPuzzlesAreGated derives a paywall flag from
 * app config and the sign-in state.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.data.model.PuzzleItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.puzzles.PuzzlerPuzzlesScreenStates
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetBookmarkedPuzzlerPuzzlesUseCase
import com.sollario.livesdk.usecases.GetPuzzlerPuzzleUseCase
import com.sollario.livesdk.usecases.GetPuzzlerPuzzlesUseCase
import com.sollario.livesdk.usecases.LoadPuzzlerPuzzleUseCase
import com.sollario.livesdk.usecases.PuzzlerUserCase
import com.sollario.livesdk.usecases.UpdatePuzzlerPuzzleUseCase
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.FileManipUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

/**
 * Takes every use case through the constructor; the members are open and protected, so a subclass
 * can reuse them or swap their behaviour.
 */
open class PuzzlerPuzzlesViewModel(
        protected val getPuzzlesUseCase: GetPuzzlerPuzzlesUseCase,
        protected val getPuzzleUseCase: GetPuzzlerPuzzleUseCase,
        protected val getBookmarkedPuzzlesUseCase: GetBookmarkedPuzzlerPuzzlesUseCase,
        protected val updatePuzzleUseCase: UpdatePuzzlerPuzzleUseCase,
        protected val puzzlesUseCase: PuzzlerUserCase,
        protected val loadPuzzleUseCase: LoadPuzzlerPuzzleUseCase,
        protected val appConfigResponseUseCase: GetAppConfigResponseUseCase,
) : ViewModel() {


    /**
     * Stored bookmarks. An empty list is read as "not loaded yet", so a user with no bookmarks
     * causes a storage reload on each getBookmarkedPuzzles call.
     */
    private val _bookmarkedPuzzlesFlow = MutableStateFlow<List<PuzzleItem>>(emptyList())
    val bookmarkedPuzzlesFlow = _bookmarkedPuzzlesFlow.asStateFlow()

    /**
     * Screen state. puzzles holds the entries for the selected date, puzzlerPuzzles the whole
     * catalogue, and puzzlerPuzzle the single puzzle picked by getPuzzle.
     */
    private val _puzzlesState = MutableStateFlow<PuzzlerPuzzlesScreenStates>(PuzzlerPuzzlesScreenStates())
    val puzzlesState = _puzzlesState.asStateFlow()

    private var config: AppConfig? = null
    /**
     * Holds the last result of checkPuzzlesAreGated and stays false until that call has run with a
     * non-null config.
     */
    var arePuzzlesGated: Boolean = false

    init {
        // The collector lives as long as viewModelScope, and every event name other than
        // BOOKMARK_UPDATED is ignored.
        viewModelScope.launch {
            ActionEventBus.actionEvents().collect { event ->
                when (event.event) {
                    "BOOKMARK_UPDATED" -> {
                        // The safe casts turn a missing or wrongly typed param into null, and the
                        // event is then dropped.
                        val articleId = event.params["articleId"] as? String
                        val bookmarked = event.params["addbookmark"] as? Boolean
                        if (articleId != null && bookmarked != null) {
                            updatePuzzleBookmarkStatusInResults(articleId, bookmarked)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from the config's puzzlespaywall flag and clears it for a signed-in or subscribed
     * reader. Example: paywall true and not signed in gives true; paywall true and signed in gives
     * false. If the config is null, the previous value is returned unchanged.
     */
    suspend fun checkPuzzlesAreGated(): Boolean {
        config = appConfigResponseUseCase.invoke()
        config?.let {
            arePuzzlesGated = it.subscriptions?.puzzlespaywall ?: false
            val sdkManager = SdkManagerInstance.getInstance()
            // A missing SDK or security manager compares as not equal to true, so it never lifts
            // the gate.
            if (sdkManager?.readerManager?.securityManager?.isLoggedIn() == true || sdkManager?.readerManager?.securityManager?.hasSubscription() == true){
                arePuzzlesGated = false
            }
        }
        return arePuzzlesGated
    }

    /**
     * Suspends the caller until the use case's flow completes. An Error empties the list, while
     * Loading leaves the current value in place.
     */
    suspend fun getStoredBookmarkedPuzzles() {
        getBookmarkedPuzzlesUseCase()
                .collect { result ->
                    when (result) {
                        is Resource.Success -> {
                            val puzzles = result.data ?: emptyList()
                            _bookmarkedPuzzlesFlow.value = puzzles
                        }

                        is Resource.Error -> {
                            _bookmarkedPuzzlesFlow.value = emptyList()
                        }

                        is Resource.Loading -> {

                        }
                    }
                }
    }

    /**
     * Loads from storage only when the in-memory list is empty, then returns whatever the flow
     * holds.
     */
    suspend fun getBookmarkedPuzzles(): List<PuzzleItem> {
        if (bookmarkedPuzzlesFlow.value.isEmpty()) {
            getStoredBookmarkedPuzzles()
        }
        return bookmarkedPuzzlesFlow.value
    }

    /**
     * If a catalogue is already cached, the puzzles are re-filtered locally; otherwise the
     * catalogue is fetched. A fetch that succeeds but returns an empty list leaves the cache
     * empty, so the next call fetches again.
     */
    fun getPuzzlesFromUrl(puzzlerUrl: String, selectedDate: String) {
        if (puzzlesState.value.puzzlerPuzzles.isNotEmpty()) {
            //fetch the puzzles from cache
            viewModelScope.launch {
                // Clears the selected puzzle first, so a viewer bound to puzzlerPuzzle drops it
                // before the new date's list arrives.
                _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = _puzzlesState.value.isLoading, puzzles =  _puzzlesState.value.puzzles, error = _puzzlesState.value.error, puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = null)
                val puzzlerPuzzles = puzzlesState.value.puzzlerPuzzles
                val filteredPuzzles = getPuzzlesItems(puzzlerPuzzles, selectedDate)
                // Builds a fresh state, so every field other than puzzles and puzzlerPuzzles goes
                // back to its constructor default.
                _puzzlesState.value = PuzzlerPuzzlesScreenStates(puzzles = filteredPuzzles.toMutableStateList(), puzzlerPuzzles = puzzlerPuzzles)
            }
        }else{
            // Each emission replaces the whole state. Loading and Error therefore wipe both lists,
            // and only Success stores the catalogue that later calls reuse.
            puzzlesUseCase.invoke(puzzlerUrl)
                .onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            val filteredPuzzles = getPuzzlesItems(result.data, selectedDate)
                            // The arguments are positional: isLoading, the filtered puzzles, an
                            // empty error and the full catalogue.
                            _puzzlesState.value = PuzzlerPuzzlesScreenStates(false, filteredPuzzles.toMutableStateList(), "", result.data?: emptyList())
                        }

                        is Resource.Error -> {
                            _puzzlesState.value = PuzzlerPuzzlesScreenStates(false, error = result.message ?: "There was an error getting the articles")
                        }

                        is Resource.Loading -> {
                            _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = true)
                        }
                    }
                }.launchIn(viewModelScope)
        }

    }

    /**
     * A null catalogue gives an empty list. Otherwise it keeps only the entries whose date string
     * equals selectedDate exactly, and each entry is marked bookmarked when exactly one stored
     * bookmark has the same puzzleid.
     */
    private suspend fun getPuzzlesItems(puzzlerPuzzles: List<PuzzleItem>?, selectedDate: String): ArrayList<PuzzleItem>{
        return coroutineScope {
            val puzzlesList = arrayListOf<PuzzleItem>()

            if (puzzlerPuzzles == null) return@coroutineScope puzzlesList

            // The result is awaited at once, so filtering always waits for bookmarks that may
            // still be loading from storage.
            val deferredBookmarked = async {
                getBookmarkedPuzzles()
            }
            val bookmarked = deferredBookmarked.await()

            puzzlerPuzzles.forEach { puzzle ->
                if (puzzle.date == selectedDate) {
                    // Builds a new PuzzleItem rather than reusing the catalogue entry, so the
                    // bookmark status set here never changes the cached objects.
                    puzzlesList.add(
                        PuzzleItem(
                            puzzle.name,
                            puzzle.puzzleid,
                            puzzle.url,
                            puzzle.zipname,
                            puzzle.thumbnail,
                            if (bookmarked.isNotEmpty()) bookmarked.filter { it.puzzleid == puzzle.puzzleid }.size == 1 else false,
                            selectedDate
                        )
                    )
                }
            }
            puzzlesList
        }

    }

    /**
     * Shows loading and clears the selection, then tries the cached catalogue by puzzleid. A hit
     * finishes synchronously; a miss or an empty cache falls through to the use case.
     */
    fun getPuzzle(puzzleId: String) {
        _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = true, puzzles =  _puzzlesState.value.puzzles, error = _puzzlesState.value.error, puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = null)
        if (puzzlesState.value.puzzlerPuzzles.isNotEmpty()){
            //fetch the puzzle from cache
             val puzzle = puzzlesState.value.puzzlerPuzzles.firstOrNull{it.puzzleid == puzzleId}
            if (puzzle != null){
                _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = false, puzzles =  _puzzlesState.value.puzzles, error = _puzzlesState.value.error, puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = puzzle)
                return
            }
        }

        getPuzzleUseCase.invoke(puzzleId)
                .onEach { result ->
                    try {
                        // Exceptions thrown while updating state are printed and swallowed, so one
                        // bad emission does not end the collection.
                        when (result) {
                            is Resource.Success -> {
                                _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = false, puzzles =  _puzzlesState.value.puzzles, error = _puzzlesState.value.error, puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = result.data)
                            }

                            is Resource.Error -> {
                                _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = false, puzzles =  _puzzlesState.value.puzzles, error =  result.message ?: "There was an error getting the puzzle", puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = null)
                            }

                            is Resource.Loading -> {
                               _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = true, puzzles =  _puzzlesState.value.puzzles, error = _puzzlesState.value.error, puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = null)
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }.launchIn(viewModelScope)
    }

    /**
     * Clears both the selected puzzle and the viewer page so that a reopened viewer starts empty.
     */
    fun resetLastUsedPuzzle(){
        _puzzlesState.value = PuzzlerPuzzlesScreenStates(isLoading = _puzzlesState.value.isLoading, puzzles =  _puzzlesState.value.puzzles, error = _puzzlesState.value.error, puzzlerPuzzles = _puzzlesState.value.puzzlerPuzzles, puzzlerPuzzle = null)
        _puzzleViewerFlow.value = null
    }

    /**
     * Optimistic toggle. The passed item is changed in place, both flows are updated at once, and
     * an Error flips the status back and runs the same two updates again. Running them again
     * undoes the first pass, because the bookmarks update toggles membership.
     */
    fun bookmarkPuzzle(puzzle: PuzzleItem){
        puzzle.bookmarkStatus = !puzzle.bookmarkStatus
        updatePuzzleScreenState(_puzzlesState, puzzle) //Update puzzlesState - so that puzzlesScreen requests a recomposition
        updateBookmarksScreenState(_bookmarkedPuzzlesFlow, puzzle)

        // The local state has already been changed; an Error reverts it.
        updatePuzzleUseCase.invoke(puzzle).onEach {
            when (it) {
                is Resource.Success -> { }

                is Resource.Error -> {
                    puzzle.bookmarkStatus = !puzzle.bookmarkStatus
                    updatePuzzleScreenState(_puzzlesState, puzzle)
                    updateBookmarksScreenState(_bookmarkedPuzzlesFlow, puzzle)
                }

                is Resource.Loading -> { }
            }

        }.launchIn(viewModelScope)
    }

    private fun updatePuzzleScreenState(
            puzzleScreenState: MutableStateFlow<PuzzlerPuzzlesScreenStates>,
            puzzle: PuzzleItem
    ) {
        // updateAndGet retries the lambda if another writer changes the flow in between, so the
        // lambda must stay free of side effects. Its return value is unused.
        puzzleScreenState.updateAndGet { currentState ->
            val newArticles = currentState.puzzles.toMutableList().apply {
                val index = indexOfFirst { it.puzzleid == puzzle.puzzleid }
                if (index != -1) {
                    this[index] = this[index].copy(bookmarkStatus = puzzle.bookmarkStatus)  // Use the updated bookmark status from `puzzle`
                }
            }

            val newPuzzles = currentState.puzzlerPuzzles.toMutableList().apply {
                val index = indexOfFirst { it.puzzleid == puzzle.puzzleid }
                if (index != -1) {
                    this[index] = this[index].copy(bookmarkStatus = puzzle.bookmarkStatus)  // Use the updated bookmark status from `puzzle`
                }
            }

            currentState.copy(
                    puzzles = newArticles.toMutableStateList(),
                    puzzlerPuzzles = newPuzzles,
                    puzzlerPuzzle = if (currentState.puzzlerPuzzle?.puzzleid == puzzle.puzzleid) {
                        currentState.puzzlerPuzzle?.copy(bookmarkStatus = puzzle.bookmarkStatus)  // Also update the loaded `puzzlerPuzzle`
                    } else {
                        currentState.puzzlerPuzzle
                    }
            )
        }
    }

    /**
     * Toggles membership by puzzleid and ignores bookmarkStatus. Example: [A, B] with B gives [A],
     * and [A] with C gives [A, C]. The passed item itself, not a copy, is added.
     */
    private fun updateBookmarksScreenState(puzzleScreenState: MutableStateFlow<List<PuzzleItem>>, puzzle: PuzzleItem){
        puzzleScreenState.updateAndGet { currentState ->
                val newPuzzles = currentState.toMutableList()
                val index = newPuzzles.indexOfFirst { it.puzzleid == puzzle.puzzleid }
                if (index == -1) { newPuzzles.add(puzzle) } else { newPuzzles.removeAt(index) }

                newPuzzles
        }
    }

    /**
     * Updates the bookmark status for a puzzle.
     * Called when a bookmark update event arrives on the action event bus.
     * Ensures UI stays in sync with bookmark changes.
     *
     * @param articleId The ID or name of the puzzle to update
     * @param isBookmarked The new bookmark status
     */
    internal fun updatePuzzleBookmarkStatusInResults(articleId: String, isBookmarked: Boolean) {
        // Updates the shown and cached lists first, because the appended bookmarks below are read
        // from the updated puzzlerPuzzles.
        val currentState = _puzzlesState.value

        // Match by puzzle ID or by normalized name. Matching items are replaced by copies with the
        // new status, so the new lists differ from the shown ones and collectors see the change.
        _puzzlesState.value = currentState.copy(
                puzzles = currentState.puzzles.map {
                    if (it.puzzleid == articleId || HeadlineNormalizer.areEqual(it.name, articleId)) it.copy(bookmarkStatus = isBookmarked) else it
                }.toMutableStateList(),
                puzzlerPuzzles = currentState.puzzlerPuzzles.map {
                    if (it.puzzleid == articleId || HeadlineNormalizer.areEqual(it.name, articleId)) it.copy(bookmarkStatus = isBookmarked) else it
                }
        )

        // Update in bookmarked puzzles list. getPuzzlesItems reads the status from membership of
        // this list, so a removed bookmark takes the puzzle out and an added one puts it in.
        val matches = { it: PuzzleItem -> it.puzzleid == articleId || HeadlineNormalizer.areEqual(it.name, articleId) }
        // Example: with bookmarks [A], an event adding B keeps [A] and appends the catalogue's B,
        // which already has the new status. The same event repeated appends nothing, since B is
        // present by puzzleid. An event removing A gives an empty list.
        val bookmarked = _bookmarkedPuzzlesFlow.value.filter { isBookmarked || !matches(it) }
        _bookmarkedPuzzlesFlow.value = bookmarked.map {
            if (matches(it)) it.copy(bookmarkStatus = isBookmarked) else it
        } + _puzzlesState.value.puzzlerPuzzles.filter { isBookmarked && matches(it) && bookmarked.none { b -> b.puzzleid == it.puzzleid } }

    }

    /**
     * Holds the generated viewer page. It starts empty and is set to null by resetLastUsedPuzzle.
     */
    private val _puzzleViewerFlow = MutableLiveData<String>("")
    val puzzleViewerFlow: MutableLiveData<String>
        get() = _puzzleViewerFlow

    /**
     * The work is submitted to PSThreadManager, but the flow itself is collected in
     * viewModelScope. On Success the result's text becomes the zip URL placed in the tablet.html
     * asset, along with the puzzle id and fixed palette, keyboard and font values.
     */
    fun loadPuzzle(puzzlerUrl: String, puzzleId: String,context: Context) {
        PSThreadManager.getInstance().submit {
            loadPuzzleUseCase.invoke(puzzlerUrl, context)
                .onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            var basePuzzle =  result.data.toString()
                            var finalBasePuzzle = ""
                            // An empty result skips the template and publishes an empty string,
                            // while Error and Loading publish nothing at all.
                            if (!TextUtils.isEmpty(basePuzzle)) {
                                finalBasePuzzle = FileManipUtils.loadAssetTextAsString(context, "tablet.html")
                                finalBasePuzzle = finalBasePuzzle.replace("{PUZZLE_ZIP_URL}", basePuzzle)
                                finalBasePuzzle = finalBasePuzzle.replace("{PUZZLE_ID}", puzzleId)
                                finalBasePuzzle = finalBasePuzzle.replace("{PALETTE_NAME}", "default")
                                finalBasePuzzle = finalBasePuzzle.replace("{FORCE_KEYBOARD_HIDDEN}", "false")
                                finalBasePuzzle = finalBasePuzzle.replace("{FONT_NAME}", "Fira Sans")
                            }
                            Log.d("finalBasePuzzle", " basePuzzle 1 :: $basePuzzle")
                            _puzzleViewerFlow.value = finalBasePuzzle
                            Log.d("finalBasePuzzle", " basePuzzle 2 :: $finalBasePuzzle")
                        }

                        is Resource.Error -> { }

                        is Resource.Loading -> { }
                    }

                }.launchIn(viewModelScope)
        }

    }

    /**
     * Clears only the bookmarks, so the next getBookmarkedPuzzles call reloads them from storage;
     * the screen state is left as is.
     */
    fun resetState(){
        _bookmarkedPuzzlesFlow.value = emptyList()
    }

    fun trackPuzzleScreenEvent() {
        // Nothing is sent when the reader manager is absent or its tracking manager is not an
        // ISdkTrackingManager. Events go out with no parameters.
        val manager = ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        manager?.trackEvent("com.sollario.feedEdition.puzzlesScreen", HashMap())
    }

    fun trackPuzzleViewEvent() {
        val manager = ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        manager?.trackEvent("com.sollario.puzzleView", HashMap())
    }

}
