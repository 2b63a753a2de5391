/*
 * Composable entry that builds the app's root navigation UI from state held on the main activity.
 * On each composition it remembers a nav controller, may switch the activity's start screen to the
 * editions tab, and passes the controller, config, start screen, audio view model and fragment
 * manager to BaseScreen.
 */
package com.app.parentapp

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation.compose.rememberNavController
import com.app.parentapp.navigation.NavigationItem
import com.app.parentapp.navigation.Screens
import com.app.parentapp.screens.basescreen.BaseScreen

/**
 * Every invocation reads the activity's config, reader preference and view models; the fragment
 * manager is passed through unchanged.
 */
internal class ReloadContentLambda(private val activity: MainActivity, val manager: FragmentManager) {
    @Composable
    operator fun invoke() {
            val navController = rememberNavController()

            Log.v("createNotificationChannel","Main")
            LifecycleResumeEffect(key1 = null) {
                onPauseOrDispose {
                }
            }
            // Open on the editions tab when the reader prefers editions or the config has no sections
            if(activity._readerPref.value != NavigationItem.Editions.type){
                val appConfigResponse = activity.appConfigResponse
                if(appConfigResponse != null) {
                    // Only a non-null config with an empty, non-null sections list switches the
                    // start screen; a null config or null sections keeps whatever startScreen
                    // already holds.
                    if (appConfigResponse.sections?.isEmpty() == true)
                        activity.startScreen = Screens.EditionsTab.route
                }
            }else{
                activity.startScreen = Screens.EditionsTab.route
            }
            // audioViewModel must be set on the activity before this composes, because the !!
            // throws otherwise.
            BaseScreen(
                navController = navController,
                config = activity.appConfigResponse,
                startScreen = activity.startScreen,
                audioViewModel = activity.audioViewModel!!,
                fragmentManager = manager,
                getAppConfigResponseUseCase = activity.getAppConfigResponseUseCase
            )
    }

}
