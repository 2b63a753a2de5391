/*
 * Holds a single compile-time string constant, read as GoogleApiKey.API_KEY.
 */
package com.app.parentapp.payments

object GoogleApiKey {
    const val API_KEY = "YOUR_PLAY_LICENSING_PUBLIC_KEY"
}
