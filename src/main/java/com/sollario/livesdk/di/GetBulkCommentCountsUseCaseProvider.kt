/*
 * Builds a new GetBulkCommentCountsUseCase from the container's appContext each time the provider
 * is invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.usecases.GetBulkCommentCountsUseCase

internal object GetBulkCommentCountsUseCaseProvider : () -> GetBulkCommentCountsUseCase {
    override fun invoke(): GetBulkCommentCountsUseCase {
        return GetBulkCommentCountsUseCase(SollaRioSdkContainerImpl.appContext)
    }
}
