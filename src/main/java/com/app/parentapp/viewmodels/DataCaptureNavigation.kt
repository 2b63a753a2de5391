/*
 * Emits a navigation event carrying the data capture screen route into the view model's shared
 * event flow.
 */
package com.app.parentapp.viewmodels

import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.presentation.ScreenEvents

internal class DataCaptureNavigation(private val model: SettingsScreenViewModel) {
    suspend fun run() {
        model._sharedFlow.emit(ScreenEvents.Navigate(Screens.DataCaptureScreen.route))
    }
}
