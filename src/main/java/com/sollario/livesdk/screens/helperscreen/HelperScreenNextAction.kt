/*
 * Wraps a next callback as a function object that forwards each call.
 */
package com.sollario.livesdk.screens.helperscreen

private class HelperScreenNextAction(
    private val nextClicked: () -> Unit
) : () -> Unit {
    override fun invoke() = nextClicked()
}
