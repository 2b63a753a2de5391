/*
 * Supplies a new XmlPodcastParserImpl on every call, as a no-argument function object.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.util.XmlPodcastParserImpl

object XmlPodcastParserProvider : () -> XmlPodcastParserImpl {
    override fun invoke() = XmlPodcastParserImpl()
}
