/*
 * Turns second and millisecond counts into clock-style text for display. The first function takes
 * whole hours and then whole minutes off the count and prints HH:MM:SS or MM:SS. The second
 * truncates to whole seconds and prints MM:SS only, so minutes can pass 59. The third prints hours
 * without padding.
 */
package com.sollario.livesdk.util

import java.util.concurrent.TimeUnit

fun secondsToMinutesAndSeconds(newSeconds: Long): String {
    return try {
        var seconds = newSeconds
        // Example: 3725 gives 1 hour with 125 seconds left, then 2 minutes with 5 left, so
        // "01:02:05".
        val hours = TimeUnit.SECONDS.toHours(seconds)
        if (hours > 0) {
            seconds -= TimeUnit.HOURS.toSeconds(hours)
        }
        val minutes = if (seconds > 0) TimeUnit.SECONDS.toMinutes(seconds) else 0
        if (minutes > 0) {
            seconds -= TimeUnit.MINUTES.toSeconds(minutes)
        }

        if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    } catch (e: Exception) {
        ""
    }
}

fun millisecondsToMinutesAndSeconds(newMilliseconds: Long): String {
    return try {
        val milliseconds = newMilliseconds

        var seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
        val minutes = if (seconds > 0) TimeUnit.SECONDS.toMinutes(seconds) else 0
        if (minutes > 0) {
            seconds -= TimeUnit.MINUTES.toSeconds(minutes)
        }

        // Example: 4,000,000 ms gives 4000 seconds, 66 minutes and 40 left, so "66:40".
        String.format("%02d:%02d", minutes, seconds)
    } catch (e: Exception) {
        ""
    }
}

fun milliSecondsToTimer(milliseconds: Long): String {
    var finalTimerString = ""
    var minutesString = ""
    var secondsString = ""

    // Example: 3,725,000 ms gives 1 hour, 2 minutes, 5 seconds, so "1:02:05".
    val hours = (milliseconds / (1000 * 60 * 60)).toInt()
    val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
    val seconds =
        ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000).toInt()

    if (hours > 0) {
        finalTimerString = "$hours:"
    }

    minutesString = if (minutes < 10) {
        "0$minutes"
    } else {
        "$minutes"
    }

    secondsString = if (seconds < 10) {
        "0$seconds"
    } else {
        "$seconds"
    }

    finalTimerString = "$finalTimerString$minutesString:$secondsString"

    return finalTimerString
}
