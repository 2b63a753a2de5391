/*
 * Wraps a login callback as a function object that forwards each call.
 */
package com.sollario.livesdk.screens.helperscreen

private class HelperScreenLoginAction(
    private val loginClicked: () -> Unit
) : () -> Unit {
    override fun invoke() = loginClicked()
}
