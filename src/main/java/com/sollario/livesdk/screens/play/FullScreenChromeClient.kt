/*
 * Handles a WebView's full-screen video. onShowCustomView adds the given view over the activity's
 * decor view and hides the system bars. onHideCustomView removes that view and shows the bars
 * again. Two fields hold the single view on show and its callback until the matching hide.
 */
package com.sollario.livesdk.screens.play

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Shows a WebView video's full-screen view over the activity, with the system bars hidden. */
class FullScreenChromeClient(private val activity: ComponentActivity) : WebChromeClient() {
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Only one full-screen view is allowed at a time; a second request is refused at once by
        // telling its callback the view is hidden.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        (activity.window.decorView as ViewGroup).addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            hide(WindowInsetsCompat.Type.systemBars())
            // A swipe shows the bars briefly without leaving full screen.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onHideCustomView() {
        // A hide with no view showing does nothing.
        val view = customView ?: return
        (activity.window.decorView as ViewGroup).removeView(view)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
        customView = null
        // The view field is cleared before the WebView is told, so a later show request is
        // accepted.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
}
