/*
 * Callable that triggers the dispatcher's back press; a null dispatcher throws when invoked.
 */
package com.sollario.livesdk.screens.podcast

import androidx.activity.OnBackPressedDispatcher

internal class BackPressAction(
    private val dispatcher: OnBackPressedDispatcher?
) : () -> Unit {
    override fun invoke() {
        dispatcher!!.onBackPressed()
    }
}
