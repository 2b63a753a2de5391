/*
 * Flips the shared showBread flag on each call; two calls restore it.
 */
package com.sollario.livesdk.gallery

import androidx.compose.runtime.MutableState

internal class ShowBreadToggle(private val showBread: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        showBread.value = !showBread.value
    }
}
