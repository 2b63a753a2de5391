/*
 * Creates a ConfigChangeHandler bound to the container's appContext each time this provider is
 * invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.managers.ConfigChangeHandler

internal object ConfigChangeHandlerProvider : () -> ConfigChangeHandler {
    override fun invoke(): ConfigChangeHandler {
        return ConfigChangeHandler(SollaRioSdkContainerImpl.appContext)
    }
}
