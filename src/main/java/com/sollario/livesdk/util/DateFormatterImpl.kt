/*
 * Implements DateFormatter with SimpleDateFormat in the English locale.
 */
package com.sollario.livesdk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DateFormatterImpl : DateFormatter {
    override fun formatDate(date: String, inputPattern: String, outputPattern: String): String {
        return try {
            // The English locale keeps month and day names the same whatever the device language.
            // New formatters on each call avoid sharing SimpleDateFormat, which is not
            // thread-safe.
            val parsed = SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(date) ?: return date
            SimpleDateFormat(outputPattern, Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
            date
        }
    }
}
