/*
 * Turns a hex colour with an optional leading # into rgb() text, e.g. "#FF8000" gives "rgb(255,
 * 128, 0)".
 */
package com.sollario.livesdk.viewmodels

internal object HexToRgbFormatter : (String) -> String {
    override fun invoke(value: String): String {
        val hex = value.removePrefix("#")
        // Only the first six digits are read; fewer or non-hex characters throw.
        val r = hex.substring(0, 2).toInt(16)
        val g = hex.substring(2, 4).toInt(16)
        val b = hex.substring(4, 6).toInt(16)
        return "rgb($r, $g, $b)"
    }
}
