/*
 * Accepts a bookmark operation's resource and does nothing in any of its three states.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource

internal suspend fun handleBookmarkResource(resource: Resource<Boolean>) {
    when (resource) {
        is Resource.Success -> Unit
        is Resource.Error -> Unit
        is Resource.Loading -> Unit
    }
}
