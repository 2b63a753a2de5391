/*
 * Maps free-form style strings from the feed to Compose font style and weight by matching
 * substrings, ignoring case.
 */
package com.sollario.livesdk.util

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Reads the card style strings of the feed ("bold", "italic", "bold-italic", "light"...).
 */
object FontUtils {
    /**
     * Any string containing "italic" gives Italic; null and all other strings give Normal.
     */
    fun convertStyleToFontStyle(style: String?): FontStyle {
        return if (style?.contains("italic", ignoreCase = true) == true) FontStyle.Italic else FontStyle.Normal
    }

    fun convertStyleToFontWeight(style: String?, defaultWeight: FontWeight = FontWeight.Normal): FontWeight {
        // A null style, or one with none of the words below, gives defaultWeight.
        val s = style?.lowercase() ?: return defaultWeight
        return when {
            // semibold is checked before bold because it contains "bold". For example,
            // "SemiBold-Italic" gives SemiBold here and Italic from convertStyleToFontStyle.
            s.contains("semibold") -> FontWeight.SemiBold
            s.contains("bold") -> FontWeight.Bold
            s.contains("medium") -> FontWeight.Medium
            s.contains("light") -> FontWeight.Light
            s.contains("normal") || s.contains("regular") -> FontWeight.Normal
            else -> defaultWeight
        }
    }
}
