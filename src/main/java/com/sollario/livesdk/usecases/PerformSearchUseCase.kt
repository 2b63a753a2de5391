/*
 * Searches the API for a term and date range using the guid from the stored app config, then
 * parses the JSON reply into search models. It marks each result that matches a stored bookmark
 * and emits the list as Success. A null or empty reply emits Error instead. Nothing runs until the
 * flow is collected, and a missing config, app or guid throws NullPointerException to the
 * collector rather than emitting Error.
 */
package com.sollario.livesdk.usecases

import com.google.gson.Gson
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.network.volley.SearchResult
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import com.sollario.livesdk.screens.searchscreen.SearchEntityMapper
import com.sollario.livesdk.util.HeadlineNormalizer
import com.sollario.livesdk.viewmodels.SearchData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PerformSearchUseCase (private val api: SollaRioApi, private val appConfigRepo : AppConfigRepository, private val searchEntityMapper : SearchEntityMapper, private val bookmarkDao : BookmarkDao){

    suspend operator fun invoke(searchTerm: String, startDate : String, endDate : String): Flow<Resource<List<SearchData>>> = flow {

        val appConfig = appConfigRepo.getAppConfigFromStore()!!
        val guidData = appConfig.app!!
        val guid = guidData.guid

        val results = api.getSearchResults(searchTerm, guid!!, startDate, endDate)
        // A null reply and an empty string are treated the same, and return@flow ends the flow so
        // no Success follows the Error.
        if(results==null || results.isEmpty()){
            emit(Resource.Error("There was an error"))
            return@flow
        }


        //using gson to convert JSON to Object
        val searchResults = Gson().fromJson(results, SearchResult::class.java)

        // SearchResult is iterated directly, so each parsed entry becomes one SearchData in the
        // same order.
        val list = searchResults.map {
            searchEntityMapper.mapEntityToModel(it)
        }

        val bookmarks = bookmarkDao.getAllBookmarks()

        // Every bookmark is compared with every result, so 3 bookmarks and 20 results make 60
        // checks. bookmarkStatus is only ever set to true here, never reset, so one matching
        // bookmark is enough to mark a result.
        for (bookmark in bookmarks) {
            for (search in list) {
                // First try matching article IDs
                val articleIdMatches = !search.articleId.isNullOrBlank() &&
                                       search.articleId == bookmark.articleId

                // Then try matching headlines
                val headlineMatches = !bookmark.headline.isNullOrBlank() &&
                                     HeadlineNormalizer.areEqual(search.headline, bookmark.headline)

                if (articleIdMatches || headlineMatches) {
                    search.bookmarkStatus = true
                    // continue skips only the fallback check for this bookmark and result pair;
                    // the remaining results are still checked against the same bookmark.
                    continue
                }

                // Fall back to UUID matching
                // If uniqueID is null use articleId, then uniqueId
                val searchId = search.uniqueID ?: search.articleId ?: search.getUniqueId()
                val bookmarkId = bookmark.articleId

                // The fallback compares against bookmark.articleId, so a result whose uniqueID is
                // set is matched by that ID even when its own articleId differs.
                if(searchId == bookmarkId){
                    //Bookmark exists
                    search.bookmarkStatus = true
                }
            }
        }

        // The list emitted here is the same list whose items were marked in the loops above.
        emit(Resource.Success(list))

    }



}
