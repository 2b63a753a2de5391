/*
 * Replaces every space with a plus, e.g. "Open Sans" becomes "Open+Sans".
 */
package com.sollario.livesdk.viewmodels

internal object GoogleFontNameFormatter : (String) -> String {
    override fun invoke(value: String): String = value.replace(" ", "+")
}
