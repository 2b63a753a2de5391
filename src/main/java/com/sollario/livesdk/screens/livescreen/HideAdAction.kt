/*
 * Hides an ad by setting the shared Compose state flag showAd to false, which recomposes any
 * reader.
 */
package com.sollario.livesdk.screens.livescreen

import androidx.compose.runtime.MutableState

internal class HideAdAction(
    private val showAd: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showAd.value = false
    }
}
