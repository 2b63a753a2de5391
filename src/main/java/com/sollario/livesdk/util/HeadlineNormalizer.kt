package com.sollario.livesdk.util

import android.text.Html

import java.util.Locale
import java.util.regex.Pattern

/**
 * HeadlineNormalizer:
 * - Strips HTML
 * - Removes diacritical marks
 * - Replaces whitespace separators with a plain space
 * - Replaces various Unicode quotes/apostrophes with straight ASCII equivalents
 * - Replaces Unicode dashes with a plain hyphen
 * - Removes control, format, private-use, surrogate (e.g. emoji) and unassigned characters
 * - Collapses multiple whitespace to one
 * - Lowercases for consistent comparing
 */
object HeadlineNormalizer {

    fun normalize(headline: String?): String {
        // Null, empty and whitespace-only input all give "", so such headlines compare equal in
        // areEqual.
        if (headline.isNullOrBlank()) return ""

        // Fully normalize the string to decompose characters into base + diacritical marks
        val decomposed = java.text.Normalizer.normalize(Html.fromHtml(headline, Html.FROM_HTML_MODE_LEGACY).toString(), java.text.Normalizer.Form.NFD)

        // Remove diacritical marks
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        // After NFD, "é" becomes "e" plus U+0301, and this removes the U+0301, leaving "e".
        val noDiacritics = pattern.matcher(decomposed).replaceAll("")

        return noDiacritics
            .map { char ->
                val s = char.toString()
                when {
                    // Letters and digits are matched first, so no later branch ever rewrites them.
                    char.isLetterOrDigit() -> s
                    // Space, line and paragraph separators
                    Character.getType(char).let { it == Character.SPACE_SEPARATOR.toInt()
                            || it == Character.LINE_SEPARATOR.toInt()
                            || it == Character.PARAGRAPH_SEPARATOR.toInt() } -> " "
                    // Unicode dashes
                    Character.getType(char) == Character.DASH_PUNCTUATION.toInt() -> "-"
                    // Unicode quotes
                    s in listOf("\u201C", "\u201D", "\u201E", "\u201A", "\u00AB", "\u00BB", "\u2039", "\u203A") -> "\""
                    s in listOf("\u2018", "\u2019", "\u0060", "\u00B4", "\u02BC", "\u02BB", "\u02BD", "\u02BE", "\u02BF") -> "'"
                    // Unicode ellipsis
                    s == "\u2026" -> "."
                    // Drop control, format, private-use, surrogate and unassigned characters
                    Character.getType(char).let { it == Character.CONTROL.toInt()
                            || it == Character.FORMAT.toInt()
                            || it == Character.PRIVATE_USE.toInt()
                            || it == Character.SURROGATE.toInt()
                            || it == Character.UNASSIGNED.toInt() } -> null
                    else -> s
                }
            }
            .filterNotNull()
            .joinToString("")
            .replace(Regex("\\s+"), " ")
            .trim()
            .lowercase(Locale.ROOT)
    }

    // For extremely loose comparisons, also strip non-alnum except spaces
    fun normalizeAggressive(headline: String?): String {
        if (headline.isNullOrBlank()) return ""

        // Fully normalize the string to decompose characters into base + diacritical marks
        val decomposed = java.text.Normalizer.normalize(Html.fromHtml(headline, Html.FROM_HTML_MODE_LEGACY).toString(), java.text.Normalizer.Form.NFD)

        // Remove diacritical marks
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        val noDiacritics = pattern.matcher(decomposed).replaceAll("")

        // Keep only letters, digits, and spaces
        val filtered = buildString {
            for (ch in noDiacritics) {
                // All punctuation is dropped, so "Don't" becomes "dont" and "e-mail" becomes
                // "email".
                if (ch.isLetterOrDigit() || ch.isWhitespace()) append(ch)
            }
        }

        // Each whitespace char becomes a space before runs are collapsed and trimmed.
        return filtered
            .map { if (it.isWhitespace()) ' ' else it }
            .joinToString("")
            .replace(Regex("\\s+"), " ")
            .trim()
            .lowercase(Locale.ROOT)
    }

    fun areEqual(headline1: String?, headline2: String?): Boolean {
        val na = normalize(headline1)
        val nb = normalize(headline2)
        // The exact normalized form is tried first, and the aggressive form is checked only when
        // it differs.
        if (na == nb) return true

        // Loose compare as fallback
        val la = normalizeAggressive(headline1)
        val lb = normalizeAggressive(headline2)
        return la == lb
    }
}
