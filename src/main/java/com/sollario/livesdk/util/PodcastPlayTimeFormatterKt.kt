package com.sollario.livesdk.util

import kotlin.math.roundToInt

/**
 * Accepts "MM:SS", "HH:MM:SS" or a plain second count, whole or decimal. Any field that can't be
 * parsed returns "00:00:00", even where a good result would be "MM:SS".
 */
fun formatTime(timeStr: String): String {
    val parts = timeStr.split(":")

    // Colon fields are reformatted but not normalised, so "90:05" stays "90:05". Only the
    // plain-seconds branch carries over into hours.
    return when (parts.size) {
        2 -> {
            // MM:SS format (like "02:27")
            val minutes = parts[0].toIntOrNull() ?: return "00:00:00"
            val seconds = parts[1].toIntOrNull() ?: return "00:00:00"
            String.format("%02d:%02d", minutes, seconds)
        }

        3 -> {
            // HH:MM:SS format (like "02:27:57")
            val hours = parts[0].toIntOrNull() ?: return "00:00:00"
            val minutes = parts[1].toIntOrNull() ?: return "00:00:00"
            val seconds = parts[2].toIntOrNull() ?: return "00:00:00"
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

        else -> {
            // Try as seconds, with support for float values
            // First try to convert to int directly
            val seconds = timeStr.toIntOrNull()
                ?: timeStr.toFloatOrNull()?.roundToInt()
                ?: return "00:00:00"

            // Example: 8287 seconds gives 2 h, 18 min, 7 s, so "02:18:07". "125.6" rounds to 126
            // and gives "02:06".
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val remainingSeconds = seconds % 60

            if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
            } else {
                String.format("%02d:%02d", minutes, remainingSeconds)
            }
        }
    }
}

/**
 * Returns the total as a decimal string, or "0" when it can't be parsed. Unlike formatTime,
 * decimal seconds such as "125.6" give "0".
 */
fun podcastDurationInSeconds(input: String): String {
    // If it's a plain number, return it as is
    input.toIntOrNull()?.let {
        return it.toString()
    }

    // Split by colon to handle different formats
    val parts = input.split(":")

    return when (parts.size) {
        2 -> {
            // MM:SS format (like "02:27")
            val minutes = parts[0].toIntOrNull() ?: return "0"
            val seconds = parts[1].toIntOrNull() ?: return "0"
            (minutes * 60 + seconds).toString()
        }

        // Example: "02:27:57" gives 7200 + 1620 + 57, so "8877".
        3 -> {
            // HH:MM:SS format (like "02:27:57")
            val hours = parts[0].toIntOrNull() ?: return "0"
            val minutes = parts[1].toIntOrNull() ?: return "0"
            val seconds = parts[2].toIntOrNull() ?: return "0"
            (hours * 3600 + minutes * 60 + seconds).toString()
        }

        else -> {
            // Default to 0 for unparseable durations
            "0"
        }
    }
}

/**
 * Colon input is cut down to whole minutes, while plain seconds are rounded to the nearest minute.
 * Returns "" when nothing reaches one minute.
 */
fun formatDurationInHourMinutes(timeStr: String): String {
    val parts = timeStr.split(":")

    // A colon string with zero hours and minutes falls through to the numeric parse, which fails
    // on the colons, so "00:45" returns "".
    when (parts.size) {
        2 -> {
            // MM:SS format (like "02:27")
            val minutes = parts[0].toIntOrNull() ?: 0

            // Only the minutes are shown, seconds are dropped
            if (minutes > 0) {
                return "${minutes}min"
            }
        }

        3 -> {
            // HH:MM:SS format (like "02:27:57")
            val hours = parts[0].toIntOrNull() ?: 0
            val minutes = parts[1].toIntOrNull() ?: 0

            if (hours > 0) {
                return if (minutes > 0) {
                    "${hours}h, ${minutes}min"
                } else {
                    "${hours}h"
                }
            } else if (minutes > 0) {
                return "${minutes}min"
            }
        }
    }

    // For numeric input like "8287"
    val totalSeconds = timeStr.toIntOrNull() ?: 0
    val roundedMinutes = ((totalSeconds % 3600) + 30) / 60 // Round minutes to nearest
    // Example: 8287 gives 2 h and (1087 + 30) / 60 = 18, so "2h, 18min". A rounded 60 carries into hours.
    val hours = totalSeconds / 3600 + roundedMinutes / 60
    val minutes = roundedMinutes % 60

    return when {
        hours > 0 -> {
            if (minutes > 0) {
                "${hours}h, ${minutes}min"
            } else {
                "${hours}h"
            }
        }

        minutes > 0 -> "${minutes}min"
        else -> ""
    }
}
