package com.app.parentapp.prefs

/**
 * What the app's DataStore holds about the config: whether one has been stored.
 */
data class PageSuitePreferences(val configStored: Boolean)
