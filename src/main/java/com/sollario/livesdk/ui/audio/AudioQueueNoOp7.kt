/*
 * Zero-argument callback with an empty body, so invoking it changes nothing.
 */
package com.sollario.livesdk.ui.audio

internal object AudioQueueNoOp7 : () -> Unit {
    override fun invoke() {
    }
}
