/*
 * Emits stored translations for a language and app as a string-to-string map parsed from JSON with
 * Gson, with no Loading state first.
 */
package com.app.parentapp.usecase

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAppTranslationsUsecase @Inject constructor(
    private val repository: AppConfigRepository
) {
    operator fun invoke(
        languageCode: String,
        appGuid: String = "default"
    ): Flow<Resource<HashMap<String, String>>> {
        return flow {
            val localTranslation = repository.getAppTranslations(languageCode, appGuid)

            // No stored translation gives an empty map as Success, not an Error.
            if (localTranslation == null) {
                emit(Resource.Success(HashMap<String, String>()));
            } else {
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // String-to-String map.
                val type = object : TypeToken<HashMap<String, String>>() {}.type
                val jsonArray: HashMap<String, String> = gson.fromJson(localTranslation, type)

                emit(Resource.Success(jsonArray));
            }
        }
    }
}
