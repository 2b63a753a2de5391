/*
 * A shared, stateless callback whose invocation has no effect.
 */
package com.sollario.livesdk.ui.audio

private object AudioQueueControlAreaLambda1 : () -> Unit {
    override fun invoke() {
        // Does nothing
    }
}
