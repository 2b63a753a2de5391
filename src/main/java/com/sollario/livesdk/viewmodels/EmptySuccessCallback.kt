package com.sollario.livesdk.viewmodels

/**
 * A no-op callback for cases where a callback is required but no action should be taken.
 *
 * This object implements the [() -> Unit] interface and provides a default, no-operation
 * implementation that can be used whenever a success callback is expected but the caller
 * wants to ignore the result.
 */
internal object EmptySuccessCallback : () -> Unit {

    /**
     * Shared singleton; invoking it does nothing and returns immediately.
     */
    override fun invoke() {}
}
