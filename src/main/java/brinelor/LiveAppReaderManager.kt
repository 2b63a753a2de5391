/*
 * Subclasses the container SDK reader manager so that requests for a new security or tracking
 * manager return app-specific ones. The app config and login launcher given to the constructor are
 * passed unchanged into each new LiveAppSecurityManager.
 */
package brinelor

import android.app.Application

import androidx.activity.result.ActivityResultLauncher

import com.sollario.livesdk.tracking.LiveSdkTrackingManager
import com.app.parentapp.logins.LoginActivityRequest
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.psreadersdkcontainer.managers.ContainerSdkReaderManager
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.reader_sdk.component.tracking.ITrackingManager

open class LiveAppReaderManager(application: Application?, val appConfigState: AppConfig?, val loginActivityLauncher: ActivityResultLauncher<LoginActivityRequest>) : ContainerSdkReaderManager(application) {
    override fun getNewSecurityManager(readerManager: IReaderManager?): ISecurityManager {
        return LiveAppSecurityManager(readerManager, appConfigState, loginActivityLauncher)
    }

    override fun getNewTrackingManager(readerManager: IReaderManager?): ITrackingManager {
        // The non-null assertion means a null readerManager throws NullPointerException here
        // instead of reaching LiveSdkTrackingManager.
        return LiveSdkTrackingManager(readerManager!!)
    }
}
