package com.app.parentapp.util

import androidx.datastore.preferences.core.Preferences
import com.app.parentapp.prefs.PageSuitePreferences
import kotlinx.coroutines.flow.Flow

/**
 * The app's DataStore preferences: the stored short code, the config-stored flag and typed reads.
 */
interface SharedPrefsHelper {
    suspend fun getValueFromDataStore(key: String): Flow<PageSuitePreferences>
    suspend fun storeStringValueInDataStore(key: String, value: String)
    suspend fun updateConfigStored(configStored: Boolean)
    fun clearPrefs()
    suspend fun updateStoredShortCode(shortcode: String)
    suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T>
}
