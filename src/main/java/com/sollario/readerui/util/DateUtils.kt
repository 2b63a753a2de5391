package com.sollario.readerui.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A utility object for converting and formatting dates. Supports the conversion between
 * milliseconds, date strings, and formatting according to specified patterns.
 */
object DateUtils {

    /**
     * Converts the selected date to a formatted date string in a target format.
     * 
     * @param selectedDate The date value which can be a `Long` (milliseconds) or a `String`.
     * @param originalPattern The original date format pattern (default is "yyyy/MM/dd").
     * @param targetPattern The target date format pattern (default is "yyyy-MM-dd").
     * @return A formatted date string.
     */
    fun formatDateFromToDate(
        selectedDate: Any,
        originalPattern: String = "yyyy/MM/dd",
        targetPattern: String = "yyyy-MM-dd"
    ): String {
        // Uses the device's default time zone, unlike convertMillisToDateWithSuffix, which uses
        // UTC. Locale.ENGLISH keeps month names and digits English whatever the device language.
        val simpleDateFormat = SimpleDateFormat(targetPattern, Locale.ENGLISH)
        return when (selectedDate) {
            // If selectedDate is a Long (milliseconds), format it directly
            is Long -> simpleDateFormat.format(Date(selectedDate))
            // If selectedDate is a String, parse it using the original pattern
            is String -> {
                val originalSimpleDateFormat = SimpleDateFormat(originalPattern, Locale.ENGLISH)
                // Throws ParseException when the start of the string does not match the pattern,
                // and the exception reaches the caller. Trailing text is ignored, and the default
                // lenient parsing rolls out-of-range fields over, so "2024/13/01" becomes
                // 2025-01-01.
                val parsedDate = originalSimpleDateFormat.parse(selectedDate)
                if (parsedDate != null) {
                    simpleDateFormat.format(parsedDate)
                } else {
                    // A null parse result, like any type other than Long or String, falls back to
                    // today's date.
                    simpleDateFormat.format(Date(System.currentTimeMillis()))
                }
            }
            // Default case when neither Long nor String is provided
            else -> simpleDateFormat.format(Date(System.currentTimeMillis()))
        }
    }

    /**
     * Converts milliseconds to a date string with a day number suffix (e.g., "1st April 2024").
     * 
     * @param millis The time in milliseconds.
     * @return A formatted date string with suffix.
     */
    fun convertMillisToDateWithSuffix(millis: Long): String {
        val dayOfMonth = SimpleDateFormat("d", Locale.ENGLISH).apply {
            // Both formatters must use the same zone. Otherwise, near midnight the day number
            // could come from a different calendar day than the month and year.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(millis)).toInt()
        
        val suffix = getDayNumberSuffix(dayOfMonth)
        // The leading space separates the suffix from the month, giving "1st April 2024".
        val format = SimpleDateFormat(" MMMM yyyy", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return "$dayOfMonth$suffix${format.format(Date(millis))}"
    }

    /**
     * Converts milliseconds to a date string using the given target pattern.
     * 
     * @param millis The time in milliseconds.
     * @param targetPattern The target date format pattern (default is "yyyy/MM/dd").
     * @return A formatted date string.
     */
    fun convertMillisToDate(millis: Long, targetPattern: String = "yyyy/MM/dd"): String {
        // Uses the default time zone, so near midnight the result can name a different day than
        // convertMillisToDateWithSuffix for the same millis.
        val simpleDateFormat = SimpleDateFormat(targetPattern, Locale.ENGLISH)
        return simpleDateFormat.format(Date(millis))
    }

    /**
     * Converts a date string to milliseconds using the specified pattern.
     * 
     * @param selectedDate The date string to be converted.
     * @param originalPattern The original date format pattern (default is "yyyy/MM/dd").
     * @return The date in milliseconds, or -1 if parsing yields no date.
     */
    fun convertDateToMillis(selectedDate: String, originalPattern: String = "yyyy/MM/dd"): Long {
        val simpleDateFormat = SimpleDateFormat(originalPattern, Locale.ENGLISH)
        val convertedDate = simpleDateFormat.parse(selectedDate)
        // A ParseException is not caught here, so -1 only covers a null result.
        return convertedDate?.time ?: -1
    }

    /**
     * Formats a date string into a custom format (e.g., "1st April 2024").
     * 
     * @param dateStr The date string to be formatted.
     * @return A formatted date string with suffix.
     */
    fun formatDate(dateStr: String?): String {
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
        // A null dateStr throws NullPointerException. Parsing and formatting both use the default
        // zone, so the day round-trips unchanged.
        val date = dateFormat.parse(dateStr!!)
        val dayOfMonth = SimpleDateFormat("d", Locale.ENGLISH).format(date!!).toInt()
        
        val suffix = getDayNumberSuffix(dayOfMonth)
        val outputFormat = SimpleDateFormat(" MMMM yyyy", Locale.ENGLISH)
        return "$dayOfMonth$suffix${outputFormat.format(date)}"
    }

    /**
     * Returns the appropriate suffix for a given day of the month (e.g., "st", "nd", "rd", "th").
     * 
     * @param day The day of the month.
     * @return The suffix string for the day.
     */
    fun getDayNumberSuffix(day: Int): String {
        // This must be checked before the modulo, or 11, 12 and 13 would get "st", "nd" and "rd".
        // For example, 21 gives "st", 12 gives "th" and 23 gives "rd".
        return if (day in 11..13) {
            "th"
        } else {
            when (day % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
        }
    }

    /**
     * Returns the current date in the "yyyy-MM-dd" format.
     * 
     * @return The current date as a string.
     */
    fun getTodayDate(): String {
        // The result follows the device's default time zone.
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(System.currentTimeMillis()))
    }

}
