package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.puzzles.WebviewPuzzleScreenState
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.BookmarkWebviewPuzzleUsecase
import com.sollario.livesdk.usecases.GetBookmarkWebviewPuzzleUsecase
import com.sollario.livesdk.usecases.GetWebviewPuzzleDataUsecase
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Holds two separate screen states, the feed's puzzles and the bookmarked puzzles. A bookmark
 * toggle updates both lists locally before the remote call is made.
 */
class WebviewPuzzleViewModel(
    private val bookmarkArticleUsecase: BookmarkArticleUsecase,
    private val getWebviewPuzzleDataUsecase: GetWebviewPuzzleDataUsecase,
    private val bookmarkWebviewPuzzleUsecase: BookmarkWebviewPuzzleUsecase,
    private val getBookmarkWebviewPuzzleUsecase: GetBookmarkWebviewPuzzleUsecase
) : ViewModel() {
    // Private mutable state flow to hold the internal puzzle screen data state
    private val _puzzleScreenDataState = MutableStateFlow(WebviewPuzzleScreenState())

    // Public state flow for puzzle screen state
    val puzzleScreenState = _puzzleScreenDataState.asStateFlow()

    // Private mutable state flow to manage bookmarked puzzles data
    private val _bookmarkedPuzzleScreenDataState = MutableStateFlow(WebviewPuzzleScreenState())

    // Public state flow for bookmarked puzzles screen state
    val bookmarkedPuzzleScreenDataState = _bookmarkedPuzzleScreenDataState.asStateFlow()

    // Job of the current puzzle fetch, so a newer fetch can replace it
    private var fetchJob: Job? = null

    // Function to fetch puzzles based on feedGuid, fromDate, and endDate
    fun fetchPuzzles(feedGuid: String, fromDate: String, endDate: String) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // The same feed keeps its current list visible while reloading. A different feed
            // starts from a fresh state, so the previous feed's puzzles never show under the new
            // guid.
            if (_puzzleScreenDataState.value.feedGuid == feedGuid) {
                // Same feed: keep the current data and just mark the state as loading
                _puzzleScreenDataState.value = _puzzleScreenDataState.value.copy(isLoading = true)
            } else {
                _puzzleScreenDataState.value = WebviewPuzzleScreenState(feedGuid = feedGuid, isLoading = true)
            }
            val webviewPuzzleData = getWebviewPuzzleDataUsecase(feedGuid, fromDate, endDate)
            val bookmarksData = getBookmarkWebviewPuzzleUsecase()
            // Combining results from fetching puzzles and bookmarked puzzles
            combine(webviewPuzzleData, bookmarksData) { resultWebviewPuzzles, resultBookmarks ->
                Pair(resultWebviewPuzzles, resultBookmarks)
            }
                .onEach { result ->
                    when {
                        // Only the puzzles result picks the branch. The bookmarks result
                        // contributes its data, whatever its own status is.
                        result.first is Resource.Success -> {
                            val puzzles = result.first.data ?: emptyList()
                            val bookmarks = result.second.data
                            // Update the state with the new puzzles, carrying over bookmark statuses
                            do {
                                // Compare-and-set loop: if another writer, such as a bookmark
                                // toggle, changes the state between the read and the write, the
                                // merge is redone on the newer state.
                                val currentState = _puzzleScreenDataState.value
                                // With no bookmark data the fetched puzzles are used unchanged.
                                val updatedPuzzles = if (!result.second.data.isNullOrEmpty()) {
                                    // Sets bookmarkStatus on the fetched item in place, matching
                                    // by url. Items with no matching bookmark keep their own
                                    // status.
                                    puzzles.map { webviewPuzzleItem ->
                                        // Check for matching bookmark data and update puzzle item accordingly
                                        bookmarks?.let { puzzle ->
                                            puzzle.firstOrNull { bookmarkItem ->
                                                // Compare the URLs of the puzzles
                                                bookmarkItem.url == webviewPuzzleItem.url
                                            }?.let { bookmarkedPuzzle ->
                                                // Update the bookmark status of the puzzle
                                                webviewPuzzleItem.bookmarkStatus = bookmarkedPuzzle.bookmarkStatus
                                            }
                                        }
                                        webviewPuzzleItem
                                    }
                                } else {
                                    puzzles
                                }
                                val newState = currentState.copy(
                                    isLoading = false, puzzles = updatedPuzzles.toMutableStateList(), noResultsFound = updatedPuzzles.isEmpty()
                                )
                            } while (!_puzzleScreenDataState.compareAndSet(currentState, newState))
                        }

                        // An error keeps any puzzles already shown but flags the screen as empty.
                        result.first is Resource.Error -> {
                            _puzzleScreenDataState.value = _puzzleScreenDataState.value.copy(
                                isLoading = false, noResultsFound = true
                            )
                        }

                        // Skips the write when already loading, so collectors are not handed a
                        // redundant state.
                        result.first is Resource.Loading -> {
                            // Only update the loading state if it's not already set to true
                            if (!_puzzleScreenDataState.value.isLoading) {
                                _puzzleScreenDataState.value = _puzzleScreenDataState.value.copy(isLoading = true)
                            }
                        }
                    }
                }.launchIn(this)
        }
    }

    // Function to toggle bookmark status of a puzzle
    fun bookmarkPuzzle(puzzle: PuzzleDetails) {
        viewModelScope.launch {
            // Update the states to reflect the visual bookmark change
            updatePuzzleScreenState(_puzzleScreenDataState, puzzle)
            updateBookmarksScreenState(_bookmarkedPuzzleScreenDataState, puzzle)

            // This is read after both local updates. When the puzzle is in the feed list, it
            // therefore already holds the toggled status. When the puzzle is in neither list, the
            // status falls back to false.
            val currentItem = getPuzzleItem(puzzle.url)
            // Pass the current bookmark status to trigger bookmarking or un-bookmarking
            val previousBookmarkStatus = currentItem?.bookmarkStatus ?: false
            // The puzzle object passed to the local store on success carries this status.
            puzzle.bookmarkStatus = previousBookmarkStatus

            // Bookmark the puzzle based on its current status
            bookmarkArticleUsecase.invoke(
                puzzle.url, "PUZZLE", "", puzzle.name
            ).catch {
                // Restore the local bookmark state when the remote call throws
                updatePuzzleScreenState(_puzzleScreenDataState, puzzle)
                updateBookmarksScreenState(_bookmarkedPuzzleScreenDataState, puzzle)
                puzzle.bookmarkStatus = !puzzle.bookmarkStatus
            }.onEach { result ->
                when {
                    // The local bookmark store is written only after the remote bookmark call
                    // succeeds.
                    result is Resource.Success -> {
                        // Handle successful bookmarking
                        bookmarkWebviewPuzzleUsecase.invoke(puzzle)
                    }

                    result is Resource.Error -> {
                        // Handle error in bookmarking by restoring the local bookmark state
                        updatePuzzleScreenState(_puzzleScreenDataState, puzzle)
                        updateBookmarksScreenState(_bookmarkedPuzzleScreenDataState, puzzle)
                        puzzle.bookmarkStatus = !puzzle.bookmarkStatus
                    }

                    result is Resource.Loading -> {
                        // Handle loading state if needed
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    // Function to update the screen state after a bookmark action on a puzzle
    private fun updatePuzzleScreenState(stateFlow: MutableStateFlow<WebviewPuzzleScreenState>, puzzle: PuzzleDetails) {
        // Retries until the toggled list is written against the state it was built from.
        do {
            val currentPuzzleState = stateFlow.value
            val updatedPuzzles = currentPuzzleState.puzzles.toMutableList()
            val puzzleIndex = updatedPuzzles.indexOfFirst { it.url == puzzle.url }
            // The state only changes when the puzzle is in the list
            val newState = if (puzzleIndex != -1) {
                // The new status is the negation of the passed puzzle's status, not the list
                // item's. The copy gives the state a new item, so the change is seen.
                val updatedPuzzle = updatedPuzzles[puzzleIndex].copy(bookmarkStatus = !puzzle.bookmarkStatus)
                updatedPuzzles[puzzleIndex] = updatedPuzzle
                currentPuzzleState.copy(
                    puzzles = updatedPuzzles.toMutableStateList(), noResultsFound = updatedPuzzles.isEmpty()
                )
            } else {
                // Puzzle not in the list: the same state is written back, and compareAndSet
                // succeeds at once.
                currentPuzzleState
            }
        } while (!stateFlow.compareAndSet(currentPuzzleState, newState))
    }

    /**
     * Toggles membership by url: a present puzzle is removed, an absent one is added. This mirrors
     * the flip in the feed list.
     */
    private fun updateBookmarksScreenState(stateFlow: MutableStateFlow<WebviewPuzzleScreenState>, puzzle: PuzzleDetails) {
        do {
            val currentBookmarksState = stateFlow.value
            val updatedBookmarks = currentBookmarksState.puzzles.toMutableList()
            // removeAll drops every entry with this url, including duplicates.
            if (updatedBookmarks.any { it.url == puzzle.url }) updatedBookmarks.removeAll { it.url == puzzle.url }
            else updatedBookmarks.add(puzzle)
        } while (!stateFlow.compareAndSet(
                currentBookmarksState, currentBookmarksState.copy(
                    puzzles = updatedBookmarks.toMutableStateList(),
                    noResultsFound = updatedBookmarks.isEmpty()
                )
            )
        )
    }

    // Function to retrieve bookmarked puzzles
    fun getBookmarkedPuzzles() {
        viewModelScope.launch {
            // Initialize the state with isLoading = true
            _bookmarkedPuzzleScreenDataState.value = WebviewPuzzleScreenState(isLoading = true)
            getBookmarkWebviewPuzzleUsecase()
                .onEach { result ->
                    when {
                        // Success with null data writes nothing, so isLoading stays true.
                        result is Resource.Success -> {
                            // Handle successful fetch of bookmarked puzzles
                            result.data?.let { data ->
                                _bookmarkedPuzzleScreenDataState.value = _bookmarkedPuzzleScreenDataState.value.copy(
                                    isLoading = false, puzzles = data.toMutableStateList(), noResultsFound = data.isEmpty()
                                )
                            }
                        }

                        // isEmpty comes from the error's own data, not from the list already
                        // shown.
                        result is Resource.Error -> {
                            // Handle error in fetching bookmarked puzzles
                            _bookmarkedPuzzleScreenDataState.value = _bookmarkedPuzzleScreenDataState.value.copy(
                                isLoading = false, error = result.message
                                    ?: "An unknown error occurred", noResultsFound = result.data.isNullOrEmpty()
                            )
                        }

                        result is Resource.Loading -> {
                            // Update the loading state
                            _bookmarkedPuzzleScreenDataState.value = _bookmarkedPuzzleScreenDataState.value.copy(
                                isLoading = true
                            )
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * The feed list is searched before the bookmarks list. Returns null when neither holds the
     * url.
     */
    fun getPuzzleItem(url: String): PuzzleDetails? {
        return _puzzleScreenDataState.value.puzzles.find { it.url == url }
            ?: _bookmarkedPuzzleScreenDataState.value.puzzles.find { it.url == url }
    }

    fun trackPuzzleViewEvent(puzzleItem: PuzzleDetails) {
        // Get the tracking manager from the ReaderManagerInstance
        val trackingManager = ReaderManagerInstance.getInstance()?.trackingManager
        // Create the analytics parameters
        val analyticsParams = hashMapOf(
            "%DATE%" to puzzleItem.date, "%PAGE_NAME%" to puzzleItem.name
        )
        // Track the event only if the tracking manager supports it
        if (trackingManager is ISdkTrackingManager) {
            // Sent only when a reader instance exists and its tracking manager implements
            // ISdkTrackingManager. Otherwise the view goes untracked.
            trackingManager.trackEvent(
                "com.sollario.puzzleView",
                analyticsParams
            )
        }
    }
}
