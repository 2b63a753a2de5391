/*
 * Works as a flow collector whose emissions carry no data: each one rereads a stored preference
 * and pushes it into the view model's _readerPref state.
 */
package com.app.parentapp.viewmodels

import com.app.parentapp.navigation.NavigationItem
import com.sollario.livesdk.util.shared.SharedPrefsConstants

import kotlinx.coroutines.flow.FlowCollector

internal class SharedPrefsCollector<T> constructor(private val model: SettingsScreenViewModel) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // When the key is missing, the Live navigation item's type is used instead.
        model._readerPref.value = model.sharedPreferences.getString(SharedPrefsConstants.PS_PREFS_KEY.name, NavigationItem.Live.type)
    }
}
