/*
 * Keeps app settings in one Preferences DataStore reached through a Context extension declared in
 * the companion, so every instance reads and writes the same store. Each write suspends until its
 * edit is committed, while reads return Flows that emit again after every change. clearPrefs is
 * the only blocking call and wipes all keys at once.
 */
package com.app.parentapp.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.app.parentapp.prefs.PageSuitePreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class SharedPrefsHelperImpl @Inject constructor(
    private val context: Context
) : SharedPrefsHelper {

    companion object {
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("sollaRio_Preferences")
    }

    override suspend fun getValueFromDataStore(
        key: String
    ): Flow<PageSuitePreferences> = context.dataStore.data.map {
        PageSuitePreferences(
            it[SharedPrefsConstants.CONFIG_STORED_KEY] ?: false
        )
    }

    override suspend fun storeStringValueInDataStore(key: String, value: String) {
        context.dataStore.edit {
            // The key is rebuilt from its name, so two calls with the same name overwrite the same
            // entry.
            it[stringPreferencesKey(key)] = value
        }
    }

    override suspend fun updateConfigStored(configStored: Boolean) {
        context.dataStore.edit {
            it[SharedPrefsConstants.CONFIG_STORED_KEY] = configStored
        }
    }

    @Throws(InterruptedException::class)
    override fun clearPrefs() {
        // The override is not a suspend function, so runBlocking holds the calling thread until
        // the cleared store is written.
        runBlocking {
            context.dataStore.edit { it.clear() }
        }
    }

    override suspend fun updateStoredShortCode(shortcode: String) {
        context.dataStore.edit {
            it[SharedPrefsConstants.APP_SHORTCODE_KEY]=shortcode
        }
    }

    override suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
        return context.dataStore.data
            .catch { exception ->
                // An unreadable store is treated as empty; other errors propagate
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                preferences[key] ?: defaultValue
            }
    }

}
