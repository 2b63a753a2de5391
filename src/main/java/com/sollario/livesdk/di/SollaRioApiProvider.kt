package com.sollario.livesdk.di

import com.sollario.livesdk.network.volley.SollaRioApi

internal object SollaRioApiProvider : () -> SollaRioApi {
    /**
     * Builds a separate SollaRioApi per call, using the container's appContext.
     */
    override fun invoke() = SollaRioApi(SollaRioSdkContainerImpl.appContext)
}
