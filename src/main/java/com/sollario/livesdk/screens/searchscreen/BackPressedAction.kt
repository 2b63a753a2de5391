package com.sollario.livesdk.screens.searchscreen

/**
 * Action invoked when the back button is pressed in the search UI.
 *
 * Forwards the request directly to the provided [onBackPressed] callback.
 */
private class BackPressedAction(
    private val onBackPressed: () -> Boolean
) : () -> Unit {

    override fun invoke() {
        // The Boolean result is discarded because this action returns Unit.
        onBackPressed()
    }
}
