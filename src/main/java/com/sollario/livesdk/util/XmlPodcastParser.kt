/*
 * Contract for turning an RSS XML string into feed model entries.
 */
package com.sollario.livesdk.util

import com.sollario.livesdk.data.model.RssFeedModel

interface XmlPodcastParser {
    fun parseFeed(rssXml: String): List<RssFeedModel>
}
