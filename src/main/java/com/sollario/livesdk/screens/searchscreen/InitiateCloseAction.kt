/*
 * Callback object that forwards each call unchanged to the captured initiateClose function.
 */
package com.sollario.livesdk.screens.searchscreen

private class InitiateCloseAction(
    private val initiateClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        initiateClose()
    }
}
