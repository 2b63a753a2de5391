/*
 * The same forwarding wrapper: each invocation runs the supplied close callback once.
 */
package com.sollario.livesdk.screens.datacapture

internal class SkipDialogCloseAction(
    private val onClose: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onClose()
    }
}
