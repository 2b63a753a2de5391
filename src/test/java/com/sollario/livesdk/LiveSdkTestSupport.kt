package com.sollario.livesdk

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.session.MediaSessionService
import com.sollario.livesdk.media.PlaybackService
import com.sollario.livesdk.di.SollaRioSdkContainer
import com.sollario.livesdk.viewmodels.LiveScreenViewModel
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.startReader
import com.sollario.reader_sdk.waitFor
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Volley answers on the main looper, so the call runs elsewhere while the looper is run. */
@OptIn(DelicateCoroutinesApi::class)
fun <T> await(block: suspend () -> T): T {
    val call = GlobalScope.async(Dispatchers.IO) { block() }
    waitFor { call.isCompleted }
    return runBlocking { call.await() }
}

/** The SDK started as the app's Application starts it, with a publication's config fetched by short code as the start screen does. */
fun startLiveSdk(app: Application, shortCode: String): SollaRioSdkContainer {
    SollaRioSdk.init(app)
    val sdk = SollaRioSdk.sollaRioSdkContainer
    await { sdk.getAppConfigUseCase(shortCode).toList() }
    // The SDK's preference store outlives a test in this process: no topics chosen yet.
    runBlocking { SdkSdkSharedPrefsHelperImpl(app).storeStringValueInDataStore(SharedPrefsConstants.TOPIC_PREFS_KEY.name, "") }
    return sdk
}

/**
 * The view models a test makes. Their scopes listen on the SDK's process-wide event buses from the main thread, so they
 * end with the test (as a screen's do when it closes) rather than hold up the buses' senders in later tests.
 */
class MadeViewModels {
    private val made = mutableListOf<ViewModel>()
    fun <T : ViewModel> add(viewModel: T): T = viewModel.also { made += it }
    fun clear() = made.forEach { it.viewModelScope.cancel() }
}

/** A live screen with one sub-section's page loaded, as the live screen's feed page asks for it. */
fun MadeViewModels.livePage(sdk: SollaRioSdkContainer, section: Int, page: Int): Pair<LiveScreenViewModel, String> {
    val live = add(sdk.liveScreenViewModelFactory.create())
    waitFor { live.loadedSections.value == true }
    val data = live.sectionsList.value!![section]!!.data!![page]!!
    val feed = data.feedguid!!
    live.fetchArticlesForSubSection(data, feed, false, false, true)
    // A feed that the section load left as an empty placeholder is not fetched again; the page's auto-refresh loads it.
    if (live.feedLoadingStates.value?.get(feed) == null) live.refreshArticles(data, feed, isPullRefresh = false, isTablet = false, isAutoRefreshing = true)
    waitFor { live.mPageCacheLiveData.value?.get(feed)?.isNotEmpty() == true }
    return live to feed
}

/**
 * The reader the app starts with its publication, and the manifest's PlaybackService that Android binds the audio helper's
 * media controller to (the live view models share that helper); the test hands over its binder. Destroy it after the test:
 * its media session is registered process-wide.
 */
fun bindPlaybackService(app: Application): ServiceController<PlaybackService> {
    startReader()
    val playback = Robolectric.buildService(PlaybackService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java),
        playback.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
    return playback
}
