/*
 * Declares a single callback for reacting to a sign-in press.
 */
package com.app.parentapp.controllers

interface AppHelper {
    fun signInPressed()
}
