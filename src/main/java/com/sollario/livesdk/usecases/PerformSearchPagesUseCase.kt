package com.sollario.livesdk.usecases

import android.util.Log
import com.google.gson.Gson
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.network.volley.searchpages.Edition
import com.sollario.livesdk.network.volley.searchpages.SearchPageResult
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Use case responsible for performing a search operation across pages.
 *
 * @property api The [SollaRioApi] instance used for making the API call.
 */
class PerformSearchPagesUseCase(
    private val api: SollaRioApi
) {
    /**
     * Invokes the use case to perform a search operation across pages.
     *
     * @param searchTerm The term to search for.
     * @param startDate The start date for the search.
     * @param endDate The end date for the search.
     * @param editionGuid Optional edition GUID to filter the search results.
     * @return A [Flow] emitting [Resource] containing either a list of [Edition] objects or an error message.
     */
    suspend operator fun invoke(
        searchTerm: String?,
        startDate: String?,
        endDate: String?,
        editionGuid: String?
    ): Flow<Resource<List<Edition>>> = flow {
        val result = api.getSearchPages(searchTerm ?: "", startDate, endDate, editionGuid ?: "")
        // Both a missing response and a JSON null literal count as failure; any other JSON is
        // parsed.
        if (result == null || result.isJsonNull) {
            emit(Resource.Error("There was an error"))
        } else {
            val searchPagesResult = Gson().fromJson(result, SearchPageResult::class.java)
            emit(Resource.Success(searchPagesResult.editions))
            // Logging comes after emit, so it runs only once the collector has handled the Success
            // value.
            Log.d("Result For Search Pages", result.toString())
        }
    }
}
