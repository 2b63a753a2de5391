/*
 * Holds a web view's current URL as a mutable data value.
 */
package unnamed

data class WebViewState(var currentUrl: String)
