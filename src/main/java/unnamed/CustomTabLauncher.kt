/*
 * Builds a CustomTabsIntent that shows the page title and launches the url. When no app can open
 * it, the failure is logged instead of thrown.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

/** Opens a link in a custom tab; a non-zero styling colour tints its toolbar. */
class CustomTabLauncher(private val context: Context) {
    fun launchCustomTab(url: String, styling: Int) {
        val builder = CustomTabsIntent.Builder().setShowTitle(true)
        // Zero means no colour, so the browser's default toolbar colour stays.
        if (styling != 0) {
            builder.setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(styling).build())
        }
        val intent = builder.build()
        // Starting an activity from a context that is not an activity needs a new task, or Android
        // throws.
        if (context !is android.app.Activity) intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            intent.launchUrl(context, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            Log.e("CustomTabLauncher", "No app can open $url", e)
        }
    }
}
