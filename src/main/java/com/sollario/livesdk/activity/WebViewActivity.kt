/*
 * Shows one web page in a WebView under a toolbar whose colours follow light or dark mode. The
 * URL, title and cookie choice arrive as intent extras built by newIntent. onCreate inflates the
 * layout, themes the toolbar and system bars, reads the extras and, for a non-empty URL, calls
 * loadUrl, which sets up JavaScript, storage and cookie acceptance before loading. Both back
 * paths, the toolbar up arrow and system back, first inject a script that tries to stop media
 * playing in the page.
 */
package com.sollario.livesdk.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.google.android.material.appbar.AppBarLayout
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.darkBgColor

class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra keys are private, so callers must build intents through newIntent for onCreate
         * to find these values.
         */
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TOKEN = "EXTRA_TOKEN"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_USE_COOKIES = "EXTRA_USE_COOKIES"

        /**
         * Creates an intent to open a URL in a WebView
         * @param context The context to create the intent from
         * @param url The URL to load
         * @param token Optional token; when non-empty, cookies are flushed before loading
         * @param title Optional title for the WebView screen
         * @param useCookies Whether the WebView accepts cookies, including third-party ones
         */
        fun newIntent(
            context: Context,
            url: String?,
            token: String? = "",
            title: String = "",
            useCookies: Boolean = true
        ): Intent {
            // Extras are stored as given, so a null token or URL comes back from getStringExtra as
            // null; onCreate turns a null token into an empty string.
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TOKEN, token)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_USE_COOKIES, useCookies)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first: setupStatusBar and loadUrl look up app_bar_layout, toolbar and webview
        // in this layout with !!, so a layout missing any of them throws a NullPointerException
        // there.
        setContentView(R.layout.activity_webview)

        // Setup toolbar
        setSupportActionBar(findViewById(R.id.toolbar))
        // setupStatusBar runs after this line, so its tint on the navigation icon covers the up
        // arrow added here.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Setup status bar colors for Compose theme
        setupStatusBar()

        // Get data from intent
        val url = intent.getStringExtra(EXTRA_URL)
        // Missing or null text extras become empty strings, and a missing cookie flag counts as
        // true, the same as newIntent's default.
        val token = intent.getStringExtra(EXTRA_TOKEN) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val useCookies = intent.getBooleanExtra(EXTRA_USE_COOKIES, true)

        // Set title
        supportActionBar?.title = title

        // Load URL
        if (!url.isNullOrEmpty()) {
            // Runs only for a non-empty URL; with a null or empty one the toolbar still shows but
            // the WebView is never configured or loaded.
            loadUrl(url, token, useCookies)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl(url: String, token: String, useCookies: Boolean) {
        val cookieManager = CookieManager.getInstance()

        val webView = findViewById<WebView>(R.id.webview)!!

        // Configure WebView settings
        setupWebView(webView, cookieManager, useCookies)

        // Persist cookies before loading when cookies are used or a token was given
        if (useCookies || token.isNotEmpty()) {
            // flush writes the in-memory cookie store to persistent storage. With the default
            // useCookies=true it runs every time. It is skipped only when useCookies=false and the
            // token is empty; useCookies=false with token "x" still flushes. The token takes part
            // only in this test.
            cookieManager.flush()
        }

        // Load the URL
        webView.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView, cookieManager: CookieManager, useCookies: Boolean) {
        webView.apply {
            settings.apply {
                // JavaScript is needed by the page and by the script that pauseAllAudio runs
                // through evaluateJavascript.
                javaScriptEnabled = true
                // Turns on DOM storage, so pages can use localStorage and sessionStorage.
                domStorageEnabled = true
                // In compatibility mode the WebView itself decides which HTTP subresources it
                // loads inside HTTPS pages.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // URLs to another app.
            webViewClient = WebViewClient()

            // CookieManager is process-wide, so acceptance set here stays for later WebViews.
            if (useCookies) {
                // Both calls are needed: setAcceptCookie applies to the whole process, but the
                // third-party setting applies only to the WebView passed in. The false branch
                // therefore turns cookies off for every WebView in the app until something turns
                // them back on.
                cookieManager.setAcceptCookie(true)
                cookieManager.setAcceptThirdPartyCookies(this, true)
            } else {
                cookieManager.setAcceptCookie(false)
                cookieManager.setAcceptThirdPartyCookies(this, false)
            }
        }
    }

    private fun setupStatusBar() {
        val window = this.window
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)

        // Detect dark mode using configuration
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // Night mode is read once from the current configuration. For example, with
        // UI_MODE_NIGHT_YES the status bar, navigation bar and toolbar all take darkBgColor;
        // otherwise they are white.
        val statusBarColor = if (isDarkMode) darkBgColor.toArgb() else Color.White.toArgb()
        val navigationBarColor = if (isDarkMode) darkBgColor.toArgb() else Color.White.toArgb()

        // Set simple colors
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor

        // Set appearance based on theme
        windowInsetsController.isAppearanceLightStatusBars = !isDarkMode
        // The light-appearance flags draw dark bar icons, so they are set only in light mode,
        // where the bars are white.
        windowInsetsController.isAppearanceLightNavigationBars = !isDarkMode

        // Also set toolbar background
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)!!
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!

        val toolbarBgColor = if (isDarkMode) darkBgColor.toArgb() else Color.White.toArgb()
        // Title text is white on the dark toolbar and black on the white one, and the navigation
        // icon is tinted the same colour below.
        val toolbarTextColor = if (isDarkMode) Color.White.toArgb() else Color.Black.toArgb()

        appBarLayout.setBackgroundColor(toolbarBgColor)
        toolbar.setBackgroundColor(toolbarBgColor)
        toolbar.setTitleTextColor(toolbarTextColor)

        // Update back arrow color
        toolbar.navigationIcon?.setTint(toolbarTextColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow arrives as android.R.id.home; every other item goes to the default
            // handling.
            android.R.id.home -> {
                // Stop all WebView audio before navigating back
                pauseAllAudio()
                // onBackPressed calls pauseAllAudio again, so the script is evaluated twice when
                // the up arrow is used.
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Always pause audio when any navigation back action occurs
        pauseAllAudio()

        // evaluateJavascript is asynchronous, so the activity can start finishing before the page
        // has run the script.
        super.onBackPressed()
    }

    private fun pauseAllAudio() {
        // Unlike the other lookups this one allows null, so without a WebView the call does
        // nothing.
        val webView = findViewById<WebView>(R.id.webview)
        webView?.let {
            try {
                // JavaScript that tries to pause any playing media, with SoundCloud-specific handling
                val pauseAudioScript = """
                    (function() {
                        try {
                            console.log('WebViewActivity attempting to pause audio on URL: ' + window.location.href);

                            // Method 1: Stop all HTML5 audio/video elements
                            document.querySelectorAll('audio, video').forEach(function(el) {
                                if (!el.paused) {
                                    el.pause();
                                    el.currentTime = 0;
                                    console.log('Paused HTML5 audio/video element');
                                }
                            });

                            // Method 2: SoundCloud web player specific controls
                            if (window.location.href.includes('soundcloud.com')) {
                                console.log('Detected SoundCloud web player - attempting to pause');

                                // Try to find and click SoundCloud's pause button
                                var pauseButtons = document.querySelectorAll('[title="Pause"], .playControl, .playButton, [aria-label*="pause"], [aria-label*="Pause"]');
                                pauseButtons.forEach(function(btn) {
                                    if (btn.offsetParent !== null) { // Check if visible
                                        try {
                                            btn.click();
                                            console.log('Clicked SoundCloud pause button');
                                        } catch(e) {
                                            console.log('Failed to click pause button:', e);
                                        }
                                    }
                                });

                                // Try SoundCloud-specific keyboard shortcut (spacebar)
                                try {
                                    var spaceEvent = new KeyboardEvent('keydown', {
                                        key: ' ',
                                        code: 'Space',
                                        keyCode: 32,
                                        which: 32,
                                        bubbles: true,
                                        cancelable: true
                                    });
                                    document.dispatchEvent(spaceEvent);
                                    console.log('Sent spacebar event to SoundCloud player');
                                } catch(e) {
                                    console.log('Failed to send spacebar event:', e);
                                }

                                // Try to access SoundCloud's player API if available
                                if (window.webpackJsonp || window.require) {
                                    try {
                                        // Look for SoundCloud player modules
                                        console.log('Attempting to access SoundCloud player API');
                                    } catch(e) {
                                        console.log('Failed to access SoundCloud player API:', e);
                                    }
                                }
                            }

                            // Method 3: Force stop SoundCloud embeds in iframes (backup)
                            document.querySelectorAll('iframe[src*="soundcloud"]').forEach(function(iframe) {
                                var originalSrc = iframe.src;
                                iframe.src = 'about:blank';
                                setTimeout(function() {
                                    iframe.src = originalSrc;
                                }, 50);
                                console.log('Reset SoundCloud iframe');
                            });

                            console.log('WebViewActivity audio pause attempts completed');
                        } catch(e) {
                            console.log('Error in WebViewActivity audio pause:', e);
                        }
                    })();
                """.trimIndent()

                // The script pauses each playing audio or video element and sets its time back to
                // 0. On pages whose address contains soundcloud.com it also clicks visible
                // pause-like controls and sends a space keydown. It then blanks each SoundCloud
                // iframe and restores its source 50 ms later, which reloads it. Errors inside the
                // page are caught and logged to the console. The function returns nothing, so the
                // callback usually logs "null".
                it.evaluateJavascript(pauseAudioScript) { result ->
                    Log.d("WebViewActivity", "Audio pause result: $result")
                }
            } catch (e: Exception) {
                // Only exceptions thrown by the evaluateJavascript call itself are caught here;
                // script errors stay inside the page.
                Log.e("WebViewActivity", "Failed to pause audio", e)
            }
        }
    }
}
