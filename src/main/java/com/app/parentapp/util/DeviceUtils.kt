/*
 * Builds a DeviceInfo snapshot from build constants, the system display metrics and the current
 * WebView package. The device is tagged TABLET or PHONE from the screen-size bits of the
 * configuration.
 */
package com.app.parentapp.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.webkit.WebView
import com.google.gson.Gson
import com.sollario.livesdk.models.DeviceInfo

object DeviceUtils {

    enum class DeviceType {
        PHONE, TABLET
    }

    fun createDeviceInfo(context: Context): DeviceInfo {
        val gson = Gson()
        val deviceType = isTablet(context)
        val webViewPackage = WebView.getCurrentWebViewPackage()

        // Resources.getSystem() gives whole-display pixels, independent of the passed context's
        // window.
        val displayMetrics = Resources.getSystem().displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // With no WebView package, browserName is null while browserVersion becomes the text
        // "null" from toString on a null code.
        return DeviceInfo(
            name = Build.MANUFACTURER,
            model = Build.MODEL,
            brand = Build.BRAND,
            type = deviceType,
            id = "iT",
            os = "Android",
            osVersion = Build.VERSION.SDK_INT.toString(),
            inputMethod = "im",
            screenHeight = screenHeight,
            screenWidth = screenWidth,
            browserName = webViewPackage?.versionName,
            browserVersion = webViewPackage?.versionCode.toString()
        )
    }

    private fun isTablet(context: Context): String {
        // SIZE_LARGE and SIZE_XLARGE count as tablet, so SIZE_NORMAL gives PHONE and SIZE_XLARGE
        // gives TABLET.
        val isTab = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        return if (isTab) "TABLET" else "PHONE"
    }

}
