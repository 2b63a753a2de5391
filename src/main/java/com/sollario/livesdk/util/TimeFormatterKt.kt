package com.sollario.livesdk.util

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

// Date patterns tried after the ISO formatters
private val dateFormats = listOf(
    "EEE, dd MMM yyyy HH:mm:ss Z",
    "yyyy-MM-dd'H'HH:mm:ss'Z'",
    "E, d MMM yyyy HH:mm:ss z",
    "EEE MMM d HH:mm:ss 'GMT' yyyy",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd HH:mm:ss",
    "EEE, d MMM yyyy HH:mm:ss z",
    "EEE, d MMMM yyyy H:m:s z",
    "EEE, dd MMMM yyyy HH:mm:ss z",
    "EEE, d MMM yyyy HH:mm:ss z",
    "EEE, d MMM yyyy HH:m:s z",
    "ddMMyyHHmm",
    "d MMMM yyyy H:m:s z",
    "dd MM yyyy HH:mm:ss z",
    "MMMM dd, yyyy hh:mm a",
    "EEE MMM dd HH:mm:ss z yyyy"
)

/**
 * Numeric input is read as seconds since the epoch, not milliseconds. Null or unparseable input
 * returns "".
 */
fun getTimeAgo(input: String?): String {
    val now = Instant.now()
    
    val then = when {
        // Check if it's a numeric timestamp (seconds since epoch)
        input?.toLongOrNull() != null -> {
            Instant.ofEpochSecond(input.toLong())
        }
        input != null -> {
            // Try to parse as date string
            parseInputDateToInstant(input) ?: return ""
        }
        else -> return ""
    }

    val diffSeconds = ChronoUnit.SECONDS.between(then, now)
    // Each unit is truncated, so 90 minutes reads "1 hr ago". A future time gives a negative
    // difference and reads "Just now".
    return when {
        diffSeconds < 60 -> "Just now"
        ChronoUnit.MINUTES.between(then, now) < 60 -> {
            val minutes = ChronoUnit.MINUTES.between(then, now)
            "$minutes min${if (minutes != 1L) "s" else ""} ago"
        }
        ChronoUnit.HOURS.between(then, now) < 24 -> {
            val hours = ChronoUnit.HOURS.between(then, now)
            "$hours hr${if (hours != 1L) "s" else ""} ago"
        }
        else -> {
            val days = ChronoUnit.DAYS.between(then, now)
            "$days day${if (days != 1L) "s" else ""} ago"
        }
    }
}

/**
 * Utility getter for getting the list of dateFormats [dateFormats]
 */
fun getDateFormats(): List<String> = dateFormats

/**
 * Try to parse date into a [LocalDateTime]
 * @param input to be parsed
 * @return [LocalDateTime] or Null if date could not be parsed
 */
fun parseInputDate(input: String): LocalDateTime? =
    parseInputDateToZonedDateTime(input)?.withZoneSameInstant(ZoneId.systemDefault())
        ?.toLocalDateTime()

fun parseInputDateToInstant(input: String): Instant? =
    parseInputDateToZonedDateTime(input)?.toInstant()

fun parseInputDateToZonedDateTime(input: String): ZonedDateTime? {
    if (input.isBlank()) return null
    
    // Order sets precedence: the first formatter that parses wins, with the ISO forms tried before
    // the patterns.
    val formatters = mutableListOf<DateTimeFormatter>()
    try {
        // Add default formatters
        formatters.add(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        formatters.add(DateTimeFormatter.ISO_ZONED_DATE_TIME)
        formatters.add(DateTimeFormatter.ISO_DATE_TIME)
        
        // Add language-sensitive formatters
        for (d in dateFormats) {
            // Each pattern is tried with the default locale, then with English day and month
            // names. A pattern it rejects makes every call return null through the outer catch.
            formatters.add(DateTimeFormatter.ofPattern(d))
            formatters.add(DateTimeFormatter.ofPattern(d, Locale.ENGLISH))
        }
        
        for (formatter in formatters) {
            try {
                return ZonedDateTime.parse(input, formatter)
            } catch (e: Throwable) {
                try {
                    // Input with no zone or offset fails ZonedDateTime.parse with this message. It
                    // is then read as a local time in UTC, not in the device zone.
                    if (e.message?.contains("Unable to obtain ZonedDateTime from TemporalAccessor") == true) {
                        // Date strings that could not be parsed into ZonedDateTime are parsed to local datetime and enriched with UTC zone
                        return LocalDateTime.parse(input, formatter).atZone(ZoneId.of("UTC"))
                    }
                } catch (e: Throwable) {
                    // A formatter that fails both ways is skipped, and the next one is tried.
                    continue
                }
            }
        }
    } catch (e: Throwable) {
        return null
    }
    
    return null
}
