package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult

/**
 * Handles the resource received from a most read articles fetch request.
 *
 * Every kind of resource (success, loading or error) is currently ignored.
 */
internal class FetchMostReadArticlesResourceHandler {
    /**
     * Handles the resource received from a most read articles fetch request.
     *
     * @param resource The resource received from a most read articles fetch request.
     */
    suspend operator fun invoke(resource: Resource<ArticlesResult>) {
        // All three resource kinds are matched and every branch is empty, so this call changes no
        // state.
        when (resource) {
            is Resource.Success -> {
            }

            is Resource.Loading, is Resource.Error -> { }
        }
    }
}
