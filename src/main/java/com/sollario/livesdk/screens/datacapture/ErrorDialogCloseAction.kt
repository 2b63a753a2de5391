/*
 * A function object that simply forwards each call to the given close callback.
 */
package com.sollario.livesdk.screens.datacapture

internal class ErrorDialogCloseAction(
    private val onClose: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onClose()
    }
}
