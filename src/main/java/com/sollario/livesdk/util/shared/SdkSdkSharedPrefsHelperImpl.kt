/*
 * Persists SDK settings in one preferences DataStore file named sdk_preferences, reading typed
 * values as flows and writing them through transactional edits. Reads fall back to the caller's
 * default when a key is absent or the file cannot be read. Writes either build keys from raw names
 * or use the shared constants.
 */
package com.sollario.livesdk.util.shared

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import java.io.IOException

class SdkSdkSharedPrefsHelperImpl(private val context: Context): SdkSharedPrefsHelper {
    companion object {
        /**
         * Declared in the companion so every instance reaches the same delegate, because the
         * DataStore library allows only one active DataStore per file.
         */
        private val Context.dataStore by preferencesDataStore(name = "sdk_preferences")
    }

    override suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
        // Returns a cold flow that re-emits after each edit, and no reading happens until it is
        // collected.
        return context.dataStore.data
            .catch {
                // Read failures fall back to empty preferences; anything else propagates
                if(it is IOException) {
                    // Emitting empty preferences makes the map below yield defaultValue instead of
                    // ending the flow with an error.
                    emit(emptyPreferences())
                } else {
                    throw it
                }
            }.map { preferences ->
                preferences[key] ?: defaultValue
            }
    }

    override suspend fun storeStringValueInDataStore(key: String, value: String) {
        context.dataStore.edit { preferences ->
            val newKey = stringPreferencesKey(key)
            preferences[newKey] = value
        }
    }

    override suspend fun storeBooleanValueInDataStore(key: String, value: Boolean) {
        context.dataStore.edit { preferences ->
            val newKey = booleanPreferencesKey(key)
            preferences[newKey] = value
        }
    }

    override suspend fun updateConfigStored(configStored: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[SharedPrefsConstants.CONFIG_STORED_KEY] = configStored
        }
    }
}
