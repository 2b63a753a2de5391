package com.sollario.livesdk

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.di.SollaRioSdkContainer
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.waitFor
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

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
