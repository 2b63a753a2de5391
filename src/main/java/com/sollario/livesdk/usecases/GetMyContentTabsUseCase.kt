/*
 * Checks that an app config can be obtained and reports the result as a flow of Loading, then a
 * Success holding a Mycontent or an Error.
 */
package com.sollario.livesdk.usecases

import androidx.compose.runtime.mutableStateOf
import com.sollario.livesdk.appconfig.Mycontent
import com.sollario.livesdk.data.mapper.MediaItemToContentTabMapper
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetMyContentTabsUseCase(
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val mediaItemToContentTabMapper: MediaItemToContentTabMapper
) {
    operator fun invoke(): Flow<Resource<Mycontent>> = flow {
        try {
            emit(Resource.Loading())
            val config = getAppConfigResponseUseCase()
            if (config != null) {
                // The config is only null-checked here, and the emitted Mycontent is built from
                // two nulls rather than from the config.
                val myContentTab = mutableStateOf(Mycontent(null, null))
                emit(Resource.Success(myContentTab.value))
            } else {
                emit(Resource.Error("There was no config"))
            }

        } catch (e: Exception) {
            // A thrown exception becomes an Error with its message, or with this text when the
            // message is null.
            emit(Resource.Error(e.message ?: "There was an error getting the tabs"))
        }
    }
}
