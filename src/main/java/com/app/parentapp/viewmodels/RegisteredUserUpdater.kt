/*
 * Publishes an already parsed map as the view model's registered user details, replacing any
 * previous value.
 */
package com.app.parentapp.viewmodels

import java.util.HashMap

internal class RegisteredUserUpdater(
    private val model: SettingsScreenViewModel,
    private val parsedMap: HashMap<String, String>
) {
    suspend fun run() {
        model._registeredUserDetails.value = parsedMap
    }
}
