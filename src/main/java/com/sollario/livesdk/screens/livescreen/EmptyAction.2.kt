package com.sollario.livesdk.screens.livescreen

/**
 * A handler whose invocation has no effect at all.
 */
private object EmptyAction : () -> Unit {

    override fun invoke() {

    }
}
