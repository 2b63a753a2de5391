package com.sollario.livesdk.usecases

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.data.model.PuzzleDetails
import com.sollario.livesdk.data.model.WebviewPuzzleItem
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.lang.reflect.Type

/**
 * Use case responsible for fetching webview puzzles data.
 *
 * @property sollaRioApi The [SollaRioApi] instance used for making the API call.
 */
class GetWebviewPuzzleDataUsecase(
    private val sollaRioApi: SollaRioApi
) {
    /**
     * Invokes the use case to retrieve webview puzzle data.
     *
     * @param feedGuid The GUID of the feed.
     * @param fromDate The start date for the puzzle data.
     * @param endDate The end date for the puzzle data.
     * @return A [Flow] emitting [Resource] containing either a list of [PuzzleDetails] on success or an error message.
     */
    suspend operator fun invoke(
        feedGuid: String?,
        fromDate: String?,
        endDate: String?
    ): Flow<Resource<List<PuzzleDetails>>> = flow {
        // Loading is emitted before the API call, so collectors always see it first, even when the
        // call returns null.
        emit(Resource.Loading())

        val jsonData = sollaRioApi.loadWebviewPuzzleData(feedGuid ?: "", fromDate ?: "", endDate ?: "")
        // The TypeToken keeps the element type that generics would otherwise lose, so Gson builds
        // WebviewPuzzleItem objects instead of generic maps.
        val type: Type = object : TypeToken<ArrayList<WebviewPuzzleItem>>() {}.type
        if (jsonData != null) {
            val webviewPuzzleData = Gson().fromJson<List<WebviewPuzzleItem>>(jsonData, type)
            val puzzleList = mutableListOf<PuzzleDetails>()
            for (webviewPuzzleItem in webviewPuzzleData) {
                for (puzzle in webviewPuzzleItem.puzzles) {
                    // Each puzzle takes its parent item's date by mutating the parsed object, so
                    // every flattened puzzle keeps the date of its group.
                    puzzle.date = webviewPuzzleItem.date
                }
                puzzleList.addAll(webviewPuzzleItem.puzzles)
            }
            // Order follows items, then puzzles within each item; an empty array gives an empty
            // Success, not an Error.
            emit(Resource.Success(puzzleList))
        } else {
            emit(Resource.Error("There was an error"))
        }
    }

}
