/*
 * Shows a bookmarked edition in the reader and closes itself when a deep link arrives or a push
 * notification is tapped. onCreate starts an IO load of the app config, checks the launch intent
 * for deep link data and starts listening on the action bus. onNewIntent repeats the deep link
 * check, and each resume asks the SDK container's deep link helper to act. onDestroy stops the
 * listener and detaches from the reader's action manager.
 */
package com.sollario.livesdk.activity

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.ui.fragment.ContainerArticleMediaFragment
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.ui.activity.BookmarkedEditionReaderActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class LiveBookmarkedEditionReaderActivity : BookmarkedEditionReaderActivity() {

    /**
     * Written by the background load in obtainAppConfig and stays null until that load completes.
     */
    protected open var appConfig: AppConfigEntity? = null

    /**
     * Owns the push-tap listener, so cancelling it in onDestroy ends the collect loop.
     */
    private val actionEventScope = CoroutineScope(Dispatchers.Main)

    override fun onDestroy() {
        super.onDestroy()
        actionEventScope.cancel()

        try {
            // A failure here is reported as a ContentException tagged with this class's simple
            // name instead of being thrown, so destruction still finishes.
            ReaderManagerInstance.getInstance().actionManager.removeObserver(this)
        }catch (ex : Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    ex
                )
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The load runs in the background, so onCreate continues before appConfig is set.
        obtainAppConfig()
        handleDeepLink(intent)

        //Listen for push notifications being tapped in the app.
        actionEventScope.launch {
            ActionEventBus.actionEvents().collect { action ->
                if (action.event == "userTappedPushNotification") {
                    // Close the activity when the user taps a push notification.
                    finish()
                }
            }
        }
    }

    protected open fun obtainAppConfig(){
        CoroutineScope(Dispatchers.IO).launch {
            val appConfigRepository =
                SollaRioSdk.getSollaRioSdkContainer().appConfigRepository
            appConfig = appConfigRepository.getAppConfigFromStore()
        }
    }

    /**
     * The article media fragment, built with the current app config.
     */
    override fun getArticleMediaFragment(): BaseFragment {
        // Reads appConfig at call time, so the fragment gets null if the IO load has not finished
        // yet.
        return ContainerArticleMediaFragment(appConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Applies the same deep link check to intents sent to an already running instance.
        handleDeepLink(intent)
    }

    override fun doPostOnResume(isInitialized: Boolean) {
        super.doPostOnResume(isInitialized)
        try {
            lifecycleScope.launch {
                try {
                    val container = SollaRioSdk.getSollaRioSdkContainer()
                    // Runs on every resume, and any error is printed instead of being passed on.
                    container.deepLinkHelper.handleDeepLink()
                } catch (ex : Throwable){
                    ex.printStackTrace()
                }
            }

        }catch (ex : Throwable){
            ex.printStackTrace()
        }
    }

    private fun handleDeepLink(intent: Intent?){
        if (intent != null && intent.extras != null) {
            val deeplinkData = DeepLinkManager.saveDeepLinkData(intent.extras!!)
            // A non-null result means the extras held deep link data that was saved, so this
            // reader closes.
            if (deeplinkData != null) {
                finish()
            }
        }
    }
}
