/*
 * Serialises the topic map to JSON with Gson and stores it under the push-topics preference key,
 * replacing earlier values.
 */
package com.app.parentapp.viewmodels

import com.app.parentapp.util.AppReaderPreferences
import com.google.gson.Gson
import com.sollario.livesdk.util.shared.SharedPrefsConstants

fun storeTopics(newMap : HashMap<String, Boolean>) {
    val gson = Gson()
    val jsonPrefs = gson.toJson(newMap)
    AppReaderPreferences.putString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, jsonPrefs)
}
