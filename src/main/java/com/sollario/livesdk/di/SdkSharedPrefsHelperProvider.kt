/*
 * Builds a new shared-preferences helper around the SDK container's application context on each
 * call.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl

object SdkSharedPrefsHelperProvider : () -> SdkSdkSharedPrefsHelperImpl {
    override fun invoke() = SdkSdkSharedPrefsHelperImpl(SollaRioSdkContainerImpl.appContext)
}
