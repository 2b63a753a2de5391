/*
 * Declares one method that turns a published-date string into display text.
 */
package com.sollario.livesdk.util

interface TimeFormatter {

    fun getTimeFromPublishedDate(timeString: String): String

}
