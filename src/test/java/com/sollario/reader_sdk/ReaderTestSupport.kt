package com.sollario.reader_sdk

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until the condition holds (background work posts its results there). */
fun waitFor(seconds: Long = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** A reader manager set up the way the app's start does it. */
fun startReader(): ReaderManager {
    val app: Application = RuntimeEnvironment.getApplication()
    var verdict: Boolean? = null
    ReaderManagerInstance.init(ReaderManager(app), "test-key") { verdict = it }
    waitFor { verdict != null }
    check(verdict == true)
    return ReaderManagerInstance.getInstance()
}
