/*
 * Callbacks AppController implements to publish settings-page and sign-in flags.
 */
package com.app.parentapp.controllers

interface AppControllerListener {
    fun settingsPageOpen(value: Boolean)
    fun signInSelected(value: Boolean)
}
