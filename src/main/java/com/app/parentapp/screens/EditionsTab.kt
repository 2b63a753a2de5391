/*
 * Hosts a fragment supplied by the view model inside a Compose screen. On first composition it
 * clears the last opened article and asks the model to set up the archive fragment, which arrives
 * through LiveData; the AndroidView update then places it in a FragmentContainerView using the
 * given fragment manager. A lifecycle hook marks each stop so the following resume refreshes the
 * fragment, and every resume sends tracking events. Leaving composition clears the fragment.
 */
package com.app.parentapp.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel

import com.app.parentapp.viewmodels.EditionsViewModel
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.util.ComposableLifecycle
import com.sollario.readerui.R

@Composable
fun EditionsView(appConfig: AppConfig, fragmentManager: FragmentManager, model: EditionsViewModel = hiltViewModel()) {

    val context = LocalContext.current
    val todaysPaperFragment = model.todaysPaperFragment.observeAsState()
    // The container view gets this id, so the replace transaction below targets it.
    val container = R.id.container
    // Starts false, so the first resume never refreshes; only a resume that follows a stop does.
    var shouldRefreshData by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        SollaRioSdk.setLastOpenedArticle(null)
    }

    ComposableLifecycle(
        onResume = {
            if(shouldRefreshData) {
                shouldRefreshData = false
                model.refreshArchiveFragment(context)
            }
            //Track entering home screen
            if(!appConfig.tabs.isNullOrEmpty() && appConfig.tabs?.get(0)?.type == "reader"){
                // Sent only when the first configured tab has type "reader"; a null or empty tab
                // list skips it.
                model.trackHomeScreenEvent()
            }
            model.trackArchiveScreenEvent(appConfig.archive?.filterNotNull())
        },
        onStop = {
            shouldRefreshData = true
        }
    )

    LaunchedEffect(true) {
        model.setupArchiveFragment(context)
    }
    // The fragment belongs to this activity's fragment manager: an activity made anew restores its own, then gets a new one.
    DisposableEffect(Unit) { onDispose { model.todaysPaperFragment.value = null } }

    AndroidView(
       factory = { context -> FragmentContainerView(context).apply { id = container}},
        modifier= Modifier.fillMaxSize(),
        update = {
            if(todaysPaperFragment.value != null){
                // Replaces the container's fragment, tagged with its class simple name; allowing
                // state loss lets the commit run even after state is saved.
                fragmentManager.beginTransaction()
                    .replace(container, todaysPaperFragment.value!!, todaysPaperFragment.value!!::class.java.simpleName)
                    .commitAllowingStateLoss()
            }
        }
    )
}
