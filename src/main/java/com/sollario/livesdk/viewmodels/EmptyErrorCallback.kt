package com.sollario.livesdk.viewmodels

/**
 * A no-op callback for cases where an error callback is required but no action should be taken.
 *
 * This object implements the [(String) -> Unit] interface and provides a default, no-operation
 * implementation that can be used whenever an error callback is expected but the caller
 * wants to ignore the error.
 */
internal object EmptyErrorCallback : (String) -> Unit {
    /**
     * The message is dropped, so errors routed here are neither logged nor shown.
     */
    override fun invoke(it: String) {}
}
