/*
 * Supplies a new XmlPuzzleParserImpl on every call, as a no-argument function object.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.util.XmlPuzzleParserImpl

object XmlPuzzleParserProvider : () -> XmlPuzzleParserImpl {
    override fun invoke() = XmlPuzzleParserImpl()
}
