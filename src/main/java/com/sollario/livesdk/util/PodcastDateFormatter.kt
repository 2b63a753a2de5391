/*
 * Keeps only the day and date of a date string that matches the input pattern, and returns the
 * input unchanged when parsing fails.
 */
package com.sollario.livesdk.util

import androidx.compose.runtime.Composable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun podcastDateFormatter(dateString: String): String {

    val inputPattern = "EEE, dd MMM yyyy HH:mm:ss Z"
    val outputPattern = "EEE, dd MMM yyyy"

    return try {
        // Locale.ENGLISH lets English day and month names parse in any device locale.
        val inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
        val outputFormat = SimpleDateFormat(outputPattern, Locale.ENGLISH)

        val date: Date = inputFormat.parse(dateString) ?: return dateString

        outputFormat.format(date)
    } catch (e: Exception) {
        dateString
    }
}
