/*
 * Subclasses the SDK manager so that its reader manager and consent manager come from this app. A
 * new consent manager is a LiveConsentManager bound to the reader manager passed in.
 */
package brinelor

import android.app.Application

import androidx.activity.result.ActivityResultLauncher

import com.app.parentapp.consent.LiveConsentManager
import com.app.parentapp.logins.LoginActivityRequest
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.sdk.manager.ConsentManager

open class LiveAppSdkManager(val appConfigState: AppConfig?, val loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest>) : SdkManager() {
    override fun initReaderManager(application: Application): ReaderManager {
        // This object's app config and login launcher go into the LiveAppReaderManager, which
        // hands them to every security manager it creates.
        return LiveAppReaderManager(application, appConfigState, loginActivityLauncher)
    }

    override fun createConsentManager(readerManager: IReaderManager): ConsentManager {
        return LiveConsentManager(readerManager)
    }
}
