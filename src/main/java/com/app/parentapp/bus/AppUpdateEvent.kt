/*
 * Event carrying a single string payload for AppEventBus.
 */
package com.app.parentapp.bus

data class AppUpdateEvent(val event: String)
