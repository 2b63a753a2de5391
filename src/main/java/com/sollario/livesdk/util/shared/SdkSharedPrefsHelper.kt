/*
 * Contract for reading SDK preferences as flows with a fallback default, and for writing string or
 * boolean values, including the config-stored flag.
 */
package com.sollario.livesdk.util.shared

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

interface SdkSharedPrefsHelper {
    suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T>
    suspend fun storeStringValueInDataStore(key: String, value: String)
    suspend fun storeBooleanValueInDataStore(key: String, value: Boolean)
    suspend fun updateConfigStored(configStored: Boolean)
}
