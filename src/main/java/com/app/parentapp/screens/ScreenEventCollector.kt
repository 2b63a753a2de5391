/*
 * Maps flow events to app actions. A downloaded config closes the settings page and restarts the
 * app. A navigate event pops the back stack, and every other event is dropped.
 */
package com.app.parentapp.screens

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import com.app.parentapp.controllers.AppController
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.reader_sdk.ReaderManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles screen events collected by the kiosk screen.
 */
internal class ScreenEventCollector(
    private val context: Context,
    private val navController: NavController?
) : FlowCollector<ScreenEvents> {

    override suspend fun emit(value: ScreenEvents) {
        when (value) {
            is ScreenEvents.ConfigDownloaded -> {
                AppController.settingsPageOpen(false)
                // The safe cast passes null when the context is not an AppCompatActivity.
                ReaderManager.restartApp(context as? AppCompatActivity)
            }
            is ScreenEvents.Navigate -> {
                // Only the literal route "back" is handled. Other routes do nothing, and so does a
                // null navController.
                if (value.route == "back") {
                    navController?.popBackStack()
                }
            }
            is ScreenEvents.ShowSnackbar -> {
                // Snackbar events are ignored here.
            }
            else -> {}
        }
    }
}
