/*
 * A singleton no-argument callback whose invoke does nothing.
 */
package com.app.parentapp.screens

internal object NoOpActionOne : () -> Unit {
	override fun invoke() = Unit
}
