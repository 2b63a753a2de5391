package com.sollario.livesdk.usecases

import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.presentation.Resource
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.`object`.content.PopupContentObject
import com.sollario.reader_sdk.component.parser.content.PopupContentParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 *
 * Invoke method to call the API with the replica article guid and parse the result into a
 * PopupContentObject.
 *
 * Return a FLow object that emits either Resource.Success if the replica has been found and parsed
 * or Resource.Error if there is an error.
 *
 */
class GetReplicaArticleUseCase(
    private val api: SollaRioApi,
) {
    /**
     * Despite suspend, the API call runs only when the returned flow is collected.
     */
    suspend operator fun invoke(articleGuid: String?, readerManager: IReaderManager?): Flow<Resource<PopupContentObject?>> = flow {
        val replica = api.getReplicaArticle(articleGuid ?: "")
        // A JSON null payload is treated the same as a missing response.
        if (replica != null && !replica.isJsonNull) {
            // A null readerManager or parserManager makes obj null, which becomes Error rather
            // than an exception.
            val obj = readerManager?.parserManager?.parse(PopupContentParser(null), replica.toString(), null) as PopupContentObject?
            if (obj != null) {
                emit(Resource.Success(data = obj))
            } else {
                emit(Resource.Error("There was an error"))
            }
        } else {
            emit(Resource.Error("There was an error"))
        }
    }
}
