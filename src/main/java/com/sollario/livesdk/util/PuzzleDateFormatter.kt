package com.sollario.livesdk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Turns a puzzle date ("yyyy-MM-dd", optionally followed by a time) into the label shown with puzzles.
 */
fun convertDateToPuzzler(date: String?): String {
    if (date.isNullOrBlank()) return ""
    return try {
        val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date.take(10)) ?: return date
        SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.ENGLISH).format(parsed)
    } catch (e: ParseException) {
        date
    }
}

@JvmName("convertDateToPuzzlerExt")
fun String?.convertDateToPuzzler(): String = convertDateToPuzzler(this)
