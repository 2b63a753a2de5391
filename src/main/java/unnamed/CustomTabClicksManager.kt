package unnamed

import android.os.SystemClock

/**
 * Remembers when each link was last opened in a custom tab, so one tap that reaches both the
 * popup window and the page's link handler opens a single tab.
 */
object CustomTabClicksManager {
    private const val REPEAT_WINDOW_MS = 1000L
    private val lastClicks = HashMap<String, Long>()

    @Synchronized
    fun shouldOpenCustomTab(url: String): Boolean {
        val last = lastClicks[url] ?: return true
        return SystemClock.elapsedRealtime() - last > REPEAT_WINDOW_MS
    }

    @Synchronized
    fun saveCustomTabClick(url: String) {
        lastClicks[url] = SystemClock.elapsedRealtime()
    }
}
