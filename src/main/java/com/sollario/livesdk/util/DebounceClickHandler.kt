/*
 * Keeps the time of the last accepted click per identifier in one shared map and rejects clicks
 * that come too soon after it.
 */
package com.sollario.livesdk.util

import android.os.SystemClock

/**
 * Drops a repeated click on the same identifier within the interval.
 */
object DebounceClickHandler {
    private const val DEFAULT_INTERVAL_MS = 1000L
    private val lastClicks = HashMap<String, Long>()

    /**
     * Synchronized so that clicks from several threads read and update the map one at a time.
     */
    @Synchronized
    fun shouldAllowClick(identifier: String?, intervalMs: Long = DEFAULT_INTERVAL_MS): Boolean {
        // All null identifiers share one entry.
        val key = identifier ?: ""
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[key]
        // With the 1000 ms default, a click 400 ms after the last accepted one returns false and
        // does not reset the time; a click at 1000 ms passes.
        if (last != null && now - last < intervalMs) return false
        lastClicks[key] = now
        return true
    }
}
