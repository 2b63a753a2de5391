/*
 * Backs the puzzles list, single-puzzle and bookmarks screens by turning use-case flows into two
 * state flows: one for the screen state and one for the bookmarked list. Fetches run in
 * viewModelScope, and each Resource emission replaces the screen state. Bookmark changes reach
 * both flows from two sources: the toggle in bookmarkPuzzle, and BOOKMARK_UPDATED events on the
 * shared action bus collected from init. Gating is computed separately by checkPuzzlesAreGated,
 * which callers must await before reading arePuzzlesGated.
 */
package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.puzzles.PuzzlesScreenState
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetBookmarkedPuzzlesUseCase
import com.sollario.livesdk.usecases.GetPuzzleUseCase
import com.sollario.livesdk.usecases.GetPuzzlesUseCase
import com.sollario.livesdk.usecases.UpdatePuzzleUseCase
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

open class PuzzlesViewModel(
    protected open val getPuzzlesUseCase: GetPuzzlesUseCase,
    protected open val getPuzzleUseCase: GetPuzzleUseCase,
    protected open val getBookmarkedPuzzlesUseCase: GetBookmarkedPuzzlesUseCase,
    protected open val updatePuzzleUseCase: UpdatePuzzleUseCase,
    protected open val appConfigResponseUseCase: GetAppConfigResponseUseCase
) : ViewModel() {

    /**
     * Holds the result of the most recent checkPuzzlesAreGated call and stays false until that
     * runs.
     */
    var arePuzzlesGated : Boolean = false
    /**
     * Set by each gating check; when the use case yields null, the previous gating value is left
     * untouched.
     */
    private var config: AppConfig? = null
    private val _bookmarkedPuzzlesFlow: MutableStateFlow<List<Puzzle>> =
        MutableStateFlow(emptyList())
    val bookmarkedPuzzlesFlow: StateFlow<List<Puzzle>> = _bookmarkedPuzzlesFlow.asStateFlow()

    private val _state: MutableStateFlow<PuzzlesScreenState> = MutableStateFlow(
        PuzzlesScreenState()
    )
    val state: StateFlow<PuzzlesScreenState> =
        _state.asStateFlow()

    init {
        // Subscribe to external bookmark updates to keep state in sync
        viewModelScope.launch {
            // Collects for the life of viewModelScope. Events whose articleId is not a String or
            // whose addbookmark is not a Boolean are dropped by the safe casts below.
            ActionEventBus.actionEvents().collect { e ->
                if (e.event == "BOOKMARK_UPDATED") {
                    val articleId = e.params["articleId"] as? String
                    val isBookmarked = e.params["addbookmark"] as? Boolean
                    if (articleId != null && isBookmarked != null) {
                        updatePuzzleBookmarkStatusInResults(articleId, isBookmarked)
                    }
                }
            }
        }
    }

    /**
     * A puzzles paywall flag that is missing in the config counts as not gated. Being logged in or
     * holding a subscription overrides a true flag back to false.
     */
    suspend fun checkPuzzlesAreGated() : Boolean {
        config = appConfigResponseUseCase.invoke()

        if(config is AppConfig) {
            arePuzzlesGated = config?.subscriptions?.puzzlespaywall ?: false

            // Each link may be null; a null reads as neither logged in nor subscribed, so the
            // paywall flag decides.
            val securityManager = SdkManagerInstance.getInstance()?.readerManager?.securityManager
            val haxLoggedInOrSubbed = securityManager?.isLoggedIn == true ||
                    securityManager?.hasSubscription() == true
            if(haxLoggedInOrSubbed) {
                arePuzzlesGated = false
            }
        }
        return arePuzzlesGated
    }

    fun getBookmarkedPuzzles() {
        // Only Success with non-null data changes the bookmarked flow; errors and loading leave
        // the previous list in place.
        getBookmarkedPuzzlesUseCase.invoke().onEach { when (it) {
            is Resource.Success -> it.data?.let { data ->
                _bookmarkedPuzzlesFlow.value = data
            }
            is Resource.Error -> {

            }
            is Resource.Loading -> {

            }
        } }.launchIn(viewModelScope)
    }

    fun getPuzzles(url: String, appConfigResponse: AppConfig) {
        // When puzzles are already loaded, no fetch happens and the state is rebuilt from its own
        // fields, so returning to the screen keeps the cached list.
        if(state.value.puzzles.isNotEmpty()) {
            _state.value = PuzzlesScreenState(
                isLoading = _state.value.isLoading,
                puzzles = _state.value.puzzles,
                error = _state.value.error,
                puzzle = _state.value.puzzle
            )
        } else {
            _state.value = PuzzlesScreenState(isLoading = true)

            // A blank or missing guid keeps the caller's url; otherwise the url is replaced by one
            // built from the guid and a date window.
            val puzzleappguid: String = appConfigResponse.app?.puzzleappguid ?: ""
            var url = url
            if (puzzleappguid.isEmpty() == false) {
                // The window runs from seven days before today to today, both as yyyy-MM-dd in the
                // device's default time zone.
                val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val currentDate = LocalDate.now()
                url =
                "https://puzzles-api.example/prod/application/$puzzleappguid/puzzles/${
                    currentDate.minusDays(7).format(dateTimeFormatter)
                }/${currentDate.format(dateTimeFormatter)}"
            }

            // Each emission replaces the whole state, so a Loading after Success clears the list
            // and an Error drops any puzzles.
            getPuzzlesUseCase.invoke(url).onEach {
                when (it) {
                    is Resource.Success -> it.data?.let { data ->
                        _state.value = PuzzlesScreenState(puzzles = data.toMutableStateList())
                    }

                    is Resource.Error -> {
                        _state.value =
                            PuzzlesScreenState(error = it.message ?: "There was an error getting the puzzles")
                    }

                    is Resource.Loading -> {
                        _state.value = PuzzlesScreenState(isLoading = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    fun getPuzzle(puzzleId: String) {
        // Marks loading while keeping the list and error, which drops any previously opened
        // puzzle.
        _state.value = PuzzlesScreenState(isLoading = true, puzzles = _state.value.puzzles, error = _state.value.error)

        if(state.value.puzzles.isNotEmpty()) {
            // A cached match by key is served without a network call; only this path records the
            // view tracking event.
            val puzzle: Puzzle? = state.value.puzzles?.firstOrNull { it.key == puzzleId }
            if(puzzle is Puzzle) {
                _state.value = PuzzlesScreenState(puzzle = puzzle, puzzles = _state.value.puzzles, error = _state.value.error)
                trackPuzzleViewEvent(puzzle)
                return
            }
        }

        // Falls back to fetching by id when the list is empty or has no matching key.
        getPuzzleUseCase.invoke(puzzleId).onEach {
            try {
                when (it) {
                    is Resource.Success -> _state.value = PuzzlesScreenState(puzzle = it.data, puzzles = _state.value.puzzles, error = _state.value.error)
                    is Resource.Error -> _state.value =
                        PuzzlesScreenState(error = it.message ?: "There was an error getting the puzzle", puzzles = _state.value.puzzles)

                    is Resource.Loading -> _state.value = PuzzlesScreenState(isLoading = true, puzzles = _state.value.puzzles, error = _state.value.error)
                }
            } catch (e: Throwable) {
                // Failures while applying an emission are printed and swallowed, so the flow keeps
                // collecting.
                e.printStackTrace()
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Order matters: both screens are flipped first, using the old status, before the local status
     * is flipped. Worked case: a puzzle with status false shows true in the list, is added to
     * bookmarks, and is then set to true locally before the update is sent.
     */
    fun bookmarkPuzzle(puzzle: Puzzle) {
        viewModelScope.launch {
            updatePuzzleScreenState(_state, puzzle)
            updateBookmarksScreenState(_bookmarkedPuzzlesFlow, puzzle)

            // Toggle local puzzle bookmark status for repository update
            puzzle.bookmarkStatus = !puzzle.bookmarkStatus
            updatePuzzleUseCase.invoke(puzzle).onEach {
                when (it) {
                    is Resource.Success -> { }
                    is Resource.Error -> {
                        // Restore both screens and the local status when the update does not persist.
                        updatePuzzleScreenState(_state, puzzle)
                        updateBookmarksScreenState(_bookmarkedPuzzlesFlow, puzzle)
                        // With the status already flipped once, updatePuzzleScreenState writes
                        // back the original value, and the membership toggle undoes the add or
                        // remove. This line then restores the original local status.
                        puzzle.bookmarkStatus = !puzzle.bookmarkStatus
                    }
                    is Resource.Loading -> { }
                }
            }.launchIn(viewModelScope)
        }
    }

    fun resetLastUsedPuzzle() {
        // Clears only the opened puzzle, keeping loading, list and error as they are.
        _state.value = PuzzlesScreenState(isLoading = _state.value.isLoading, puzzles = _state.value.puzzles, error = _state.value.error)
    }

    private fun updatePuzzleScreenState(puzzleScreenState : MutableStateFlow<PuzzlesScreenState>, puzzle: Puzzle) {
        //Update the bookmark state of the puzzles screen
        val currIndex = puzzleScreenState.value.puzzles.indexOfFirst { it.key == puzzle.key }
        // Writes the negation of the passed status into the list in place rather than assigning a
        // new state value. A key that is not in the list leaves it unchanged.
        if(currIndex != -1) puzzleScreenState.value.puzzles[currIndex] = puzzleScreenState.value.puzzles[currIndex].copy(
            bookmarkStatus = !puzzle.bookmarkStatus)
    }

    private fun updateBookmarksScreenState(puzzleScreenState : MutableStateFlow<List<Puzzle>>, puzzle: Puzzle) {
        //Update the bookmark state of the bookmarks screen
        val list: MutableList<Puzzle> = puzzleScreenState.value.toMutableList()
        // Toggles membership by key: an absent puzzle is appended as the passed object, and a
        // present one is removed.
        val currIndex = list.indexOfFirst { it.key == puzzle.key }

        if(currIndex == -1) {
            list.add(puzzle)
        } else {
            list.removeAt(currIndex)
        }
        puzzleScreenState.value = list.toMutableStateList()
    }

    /**
     * Update the currently loaded puzzles list bookmark status by id or name
     */
    private fun updatePuzzleBookmarkStatusInResults(articleId: String, isBookmarked: Boolean) {
        val current = _state.value
        val updatedPuzzles = current.puzzles.map {
            // Matches either by key or by a normalized comparison of the puzzle name with the id,
            // so one event can update several entries.
            if (it.key == articleId || HeadlineNormalizer.areEqual(it.name, articleId)) {
                // Matching puzzles are replaced by copies carrying the new status, so the new
                // state differs from the current one.
                it.copy(bookmarkStatus = isBookmarked)
            } else it
        }.toMutableStateList()
        _state.value = current.copy(puzzles = updatedPuzzles)

        // Also update the currently loaded bookmarked puzzles list if present
        _bookmarkedPuzzlesFlow.value = _bookmarkedPuzzlesFlow.value.map {
            if (it.key == articleId || HeadlineNormalizer.areEqual(it.name, articleId)) {
                it.copy(bookmarkStatus = isBookmarked)
            } else it
        }
    }

    /**
     * Does nothing when no reader instance exists or its tracking manager is not an
     * ISdkTrackingManager. An empty parameter map is sent.
     */
    fun trackPuzzleScreenEvent() {
       (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
            ?.trackEvent("com.sollario.feedEdition.puzzlesScreen",  HashMap<String, String>())
    }

    fun trackPuzzleViewEvent(puzzle: Puzzle) {
        // Keys are %-wrapped placeholders; a puzzle with a null date or name sends null for that
        // value.
        val eventMap: HashMap<String, String?> = hashMapOf(
            "%DATE%" to puzzle.date,
            "%PAGE_NAME%" to puzzle.name
        )

        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)
            ?.trackEvent("com.sollario.puzzleView",  eventMap)
    }
}
