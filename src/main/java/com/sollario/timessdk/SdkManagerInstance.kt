package com.sollario.timessdk

import com.sollario.timessdk.sdk.SdkManager

/**
 * Holds the app's one SdkManager once it is set up.
 */
object SdkManagerInstance {

    private var sdkManager: SdkManager? = null

    @get:JvmName("instance")
    val instance: SdkManager?
        get() = sdkManager

    @JvmStatic
    fun init(manager: SdkManager) {
        sdkManager = manager
    }

    @JvmStatic
    fun getInstance(): SdkManager? = sdkManager

}
