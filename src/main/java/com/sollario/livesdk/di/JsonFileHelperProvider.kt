/*
 * Creates a JsonFileHelperImpl tied to the container's appContext on every invoke.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.util.JsonFileHelperImpl

internal object JsonFileHelperProvider : () -> JsonFileHelperImpl {
    override fun invoke() = JsonFileHelperImpl(SollaRioSdkContainerImpl.appContext)
}
