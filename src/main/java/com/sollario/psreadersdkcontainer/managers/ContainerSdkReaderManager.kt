package com.sollario.psreadersdkcontainer.managers

import android.app.Application
import com.sollario.timessdk.sdk.manager.SdkReaderManager

/**
 * The container app's reader manager.
 */
open class ContainerSdkReaderManager(application: Application?) : SdkReaderManager(application)
