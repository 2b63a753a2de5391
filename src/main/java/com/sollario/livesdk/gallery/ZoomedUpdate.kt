/*
 * Sets zoomed to true only when scale exceeds 1, so scale 1 means not zoomed.
 */
package com.sollario.livesdk.gallery

import androidx.compose.runtime.MutableState

internal class ZoomedUpdate(private val zoomed: MutableState<Boolean>): (Float) -> Unit {
    override fun invoke(scale: Float) {
        zoomed.value = scale > 1f
    }
}
