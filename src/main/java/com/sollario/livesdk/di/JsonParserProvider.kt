/*
 * Wraps a brand-new Gson instance in a GsonParser each time the provider is invoked.
 */
package com.sollario.livesdk.di

import com.google.gson.Gson
import com.sollario.livesdk.util.GsonParser

internal object JsonParserProvider : () -> GsonParser {
    override fun invoke() = GsonParser(Gson())
}
