/*
 * Wraps a close callback as a function object that forwards each call.
 */
package com.sollario.livesdk.screens.helperscreen

private class HelperScreenCloseAction(
    private val close: () -> Unit
) : () -> Unit {
    override fun invoke() = close()
}
