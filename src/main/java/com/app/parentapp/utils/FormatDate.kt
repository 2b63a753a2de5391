/*
 * Converts a date string from one pattern to another, returning an empty string when parsing
 * fails.
 */
package com.app.parentapp.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun formatDate(dateToFormat: String, inputFormat: String, outputFormat: String): String {
    return try {
        val inputParser = SimpleDateFormat(inputFormat, Locale.getDefault())
        // Input is read as UTC, but the output formatter keeps the device's default time zone, so
        // the printed time can shift.
        inputParser.timeZone = TimeZone.getTimeZone("UTC")
        inputParser.parse(dateToFormat)?.let {
            SimpleDateFormat(outputFormat, Locale.getDefault()).format(it)
        } ?: run {
            ""
        }
    } catch (e: ParseException) {
        e.printStackTrace()
        ""
    }
}
