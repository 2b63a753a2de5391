package com.app.parentapp.util

import android.graphics.Color
import android.text.TextUtils
import com.sollario.livesdk.appconfig.AppConfig
import java.net.URLEncoder

open class HelpfulUtils{

    companion object {

        var isFeedEdition = false //Defaults to false
        var feedEditionShortCodes: Array<String>? = null
        var hasFeedEditionArchive = true
        /**
         * False for a null config or an empty shortname, and false while feedEditionShortCodes is
         * null.
         */
        fun setIsFeedEdition(appConfig: AppConfig?) {
            isFeedEdition = if (TextUtils.isEmpty(appConfig?.app?.shortname))
                false
            else
                feedEditionShortCodes?.contains(appConfig!!.app?.shortname) == true
        }

        /**
         * Form encoding, so a space becomes "+" rather than "%20".
         */
        fun encodeURL(url: String): String {
            return URLEncoder.encode(url, "UTF-8")
        }

        /**
         * Calculates a contrasting color (black or white) based on the brightness of the given background color.
         *
         * @param backgroundColor The background color for which a contrasting color is calculated.
         * @return `Color.BLACK` if the background color is light; `Color.WHITE` if the background color is dark.
         */
        fun calculateContrastingColor(backgroundColor: Int): Int {
            return if (isLightBackground(backgroundColor)) Color.BLACK else Color.WHITE
        }

        fun parseRgbColor(rgbString: String?): Int? {
            if (rgbString == null || rgbString.isEmpty()) return null

            // Trailing empty pieces are dropped, so "10,20,30," still gives three components.
            val components = rgbString.split(",").dropLastWhile { it.isEmpty() }
            if (components.size != 3) return null

            return try {
                // Out-of-range values are clamped, e.g. "300" becomes 255 and "-5" becomes 0.
                val red = components[0].trim { it <= ' ' }.toInt().coerceIn(0, 255)
                val green = components[1].trim { it <= ' ' }.toInt().coerceIn(0, 255)
                val blue = components[2].trim { it <= ' ' }.toInt().coerceIn(0, 255)
                Color.rgb(red, green, blue) // Returns an Int ARGB color
            } catch (e: NumberFormatException) {
                null // Return null if parsing fails
            }
        }

        /**
         * Determines if the given background color is light or dark based on luminance.
         *
         * @param backgroundColor The background color to analyze.
         * @return `true` if the background color is light; `false` if it is dark.
         */
        fun isLightBackground(backgroundColor: Int): Boolean {
            val red = Color.red(backgroundColor)
            val green = Color.green(backgroundColor)
            val blue = Color.blue(backgroundColor)
            // Weighted luminance in 0..1, e.g. pure red (255,0,0) gives 0.299, so it counts as
            // dark.
            val brightness = (red * 0.299 + green * 0.587 + blue * 0.114) / 255
            // Mid grey 128 gives about 0.502, just above the cutoff, so it counts as light.
            return brightness > 0.5
        }

    }
}
