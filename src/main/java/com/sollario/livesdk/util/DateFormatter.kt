package com.sollario.livesdk.util

interface DateFormatter {
    /**
     * Re-formats [date] from [inputPattern] to [outputPattern]; the input comes back unchanged when it
     * does not parse.
     */
    fun formatDate(date: String, inputPattern: String, outputPattern: String): String
}
