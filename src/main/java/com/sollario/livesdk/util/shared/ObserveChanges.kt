/*
 * Turns change callbacks for one preference key into a Flow that emits Unit on each change, with
 * the listener registered only while the flow is collected.
 */
package com.sollario.livesdk.util.shared

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal fun SharedPreferences.observeChanges(key: String): Flow<Unit> = callbackFlow {
    val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { _: SharedPreferences?, changedKey: String? ->
            if (changedKey == key) {
                trySend(Unit)
            }
        }
    registerOnSharedPreferenceChangeListener(listener)
    // Suspends until collection ends, then unregisters the listener.
    awaitClose {
        unregisterOnSharedPreferenceChangeListener(listener)
    }
}
