/*
 * Holds stateless helpers for colors, hashing, navigation-parameter encoding, thread checks and
 * layout sizes. No state is kept between calls, and the companion's encode and decode pair treat a
 * single space as the value for a missing parameter.
 */
package com.sollario.livesdk.util

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class Util {
    fun encrypt(data:String):String{
        // Base64-encodes the bytes in the platform default charset, so anyone can decode the
        // result without a key.
        return Base64.getEncoder().encodeToString(data.toByteArray())
    }
    fun stringToColor(rgbString: String): Color {
        // Expects plain "r,g,b" integers such as "255,0,128". A space after a comma makes toInt
        // throw NumberFormatException, and fewer than three parts throws an index exception.
        val rgbList = rgbString.split(",").map { it.toInt() }
        return Color(rgbList[0], rgbList[1], rgbList[2])
    }
    companion object{
        // Safely encode parameters to prevent double encoding
        fun safeEncodeNavParam(param: String?): String {
            // A single space stands for an empty or null input, and safeDecodeNavParam maps it
            // back to null.
            if (param.isNullOrEmpty()) return " "

            return try {
                // If decode returns the same string, it's probably not encoded yet
                if (URLDecoder.decode(param, "UTF-8") != param && param.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it in ".-*_%+" }) {
                    param // Already encoded, return as is
                } else {
                    URLEncoder.encode(param, "UTF-8")
                }
            } catch (e: Exception) {
                try {
                    URLEncoder.encode(param, "UTF-8")
                } catch (e1: Exception) {
                    " "
                }
            }
        }

        // Safe decode to prevent double encoding
        fun safeDecodeNavParam(param: String?): String? {
            // Turns the single-space value from safeEncodeNavParam back into null.
            if (param.isNullOrEmpty() || param == " ") return null

            return try {
                // A malformed percent sequence makes decode throw, and the raw string is then
                // returned.
                URLDecoder.decode(param, "UTF-8")
            } catch (e: Exception) {
                // If decoding fails, it might not be encoded
                param
            }
        }

        fun ensureUIThread(context: String = "Operation") {
            // Throws when the current thread's looper is not the main looper, which includes
            // threads with no looper.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw IllegalStateException("$context must be accessed from UI thread only")
            }
        }
    }

    fun getMimeType(url:String):String{
        // Returns the extension with a dot, not a MIME type. For example, "x/file.PDF?a=1#b" gives
        // ".pdf", and a name without a dot gives ".".
        val ext = url.substringAfterLast('/').substringBefore('?').substringBefore('#').substringAfterLast('.', "")
        return ".${ext.lowercase(Locale.getDefault())}"
    }

    fun getAppVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    fun isValidJson(jsonString: String): Boolean {
        return try {
            // A JSON array such as "[1]" makes the constructor throw, so only objects count as
            // valid.
            JSONObject(jsonString)
            true
        } catch (e: JSONException) {
            false
        }
    }
    /**
     * Takes a bare lowercase extension without a dot and returns null for any other value.
     */
    private fun guessMimeTypeFromExtension(extension: String): String? {
        return when (extension) {
            "pdf" -> "application/pdf"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "htm", "html" -> "text/html"
            "txt" -> "text/plain"
            "csv" -> "text/csv"
            "mp3" -> "audio/mpeg"
            "mp4" -> "video/mp4"
            else -> null
        }
    }

    fun isTabletDevice(configuration: Configuration): Boolean {
        // The comparison is strict, so a width of exactly 600 dp is not a tablet.
        return Dp(configuration.screenWidthDp.toFloat()) > 600.dp
    }

    fun hashEmailWithSHA256(email: String?): String? {
        if (email.isNullOrEmpty()) return null
        val md = MessageDigest.getInstance("SHA-256")
        // The email is hashed as given with no trimming or lowercasing, so "A@x" and "a@x" produce
        // different hashes.
        val digest = md.digest(email.toByteArray())

        // Each byte becomes two lowercase hex digits, giving 64 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun calculateAppNavBarHeight(screenWidth: Float): Dp {
        return when {
            // For example, a width of 400 skips this branch and gets 48 dp.
            screenWidth < 320 -> 42.dp
            screenWidth < 480 -> 48.dp
            else -> 56.dp
        }
    }

}
