// Stand-in for the commenting SDK's entry point (com.viafourasdk.src), which the registry does not
// serve. It keeps the site set at initialize and hands out the in-process auth and comment-count
// services; there is no comments server behind it.
package com.viafourasdk.src

import android.content.Context
import com.viafourasdk.src.services.auth.VFAuthService
import com.viafourasdk.src.services.liveComments.VFLiveCommentsService

object ViafouraSDK {
    var isLoggingEnabled: Boolean = false
    var siteUUID: String? = null
        private set
    var siteDomain: String? = null
        private set
    private var auth: VFAuthService? = null
    private var liveComments: VFLiveCommentsService? = null

    fun initialize(context: Context, siteUUID: String, siteDomain: String) {
        this.siteUUID = siteUUID
        this.siteDomain = siteDomain
    }

    fun auth(): VFAuthService = auth ?: VFAuthService().also { auth = it }

    fun liveComments(): VFLiveCommentsService = liveComments ?: VFLiveCommentsService().also { liveComments = it }
}
