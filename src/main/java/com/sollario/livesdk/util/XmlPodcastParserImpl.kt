/*
 * Pull-parses RSS XML in one pass into a list whose first entry is the channel, followed by the
 * items in document order. The channel and the open item are the only state. While an item is
 * open, its fields take precedence, so an item title never overwrites the channel title. Each item
 * is committed only at its closing tag.
 */
package com.sollario.livesdk.util

import android.util.Log
import com.sollario.livesdk.data.model.RssFeedModel
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class XmlPodcastParserImpl : XmlPodcastParser {
    override fun parseFeed(rssXml: String): List<RssFeedModel> {
        val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(rssXml))

        var event = parser.eventType
        var channel: RssFeedModel? = null
        var currentItem: RssFeedModel? = null
        val rssFeeds = mutableListOf<RssFeedModel>()

        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when {
                        // A second channel tag replaces the earlier channel model and drops the
                        // fields already read into it.
                        parser.name == "channel" -> channel = RssFeedModel()
                        // An item that opens before the previous one closes replaces it, and the
                        // earlier item is never added.
                        parser.name == "item" -> currentItem = RssFeedModel()
                        currentItem != null -> {
                            // nextText consumes up to the field's end tag, so the END_TAG branch
                            // never sees these closing tags.
                            when (parser.name) {
                                "title" -> currentItem.title = parser.nextText()
                                "link" -> currentItem.link = parser.nextText()
                                "description" -> currentItem.description = parser.nextText()
                                "content:encoded" -> currentItem.contentEncoded = parser.nextText()
                                "pubDate" -> currentItem.pubdate = parser.nextText()
                                "guid" -> currentItem.guid = parser.nextText().trim()
                                "enclosure" -> {
                                    // The enclosure's media link comes from its url attribute
                                    // rather than its text.
                                    val url = parser.getAttributeValue(null, "url")
                                    currentItem.enclosure = url
                                }

                                "itunes:duration" -> currentItem.itunesDuration = parser.nextText()
                                "itunes:summary" -> currentItem.itunesSummary = parser.nextText()
                                "itunes:author" -> currentItem.itunesAuthor = parser.nextText()
                                "itunes:subtitle" -> currentItem.itunesSubtitle = parser.nextText()
                                "itunes:episodeType" -> currentItem.itunesEpisodeType =
                                    parser.nextText()
                            }
                        }

                        // This branch is reached only outside an item, so any url tag there sets
                        // the channel image. For example, "w=3000&h=3000" becomes "w=300&h=300".
                        channel != null -> {
                            when (parser.name) {
                                "title" -> channel.title = parser.nextText()
                                "description" -> channel.description = parser.nextText()
                                "url" -> channel.image =
                                    parser.nextText().replace("w=3000", "w=300").replace(
                                        "h=3000",
                                        "h=300",
                                    )
                            }
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    // The currentItem check ignores a stray closing item tag that has no matching
                    // open item.
                    if (parser.name == "item" && currentItem != null) {
                        rssFeeds.add(currentItem)
                        currentItem = null
                    }
                }
            }
            event = parser.next()
        }
        Log.d("Items",rssFeeds.size.toString())
        // If the XML has no channel tag, this throws NullPointerException.
        rssFeeds.add(0,channel!!)

        return rssFeeds
    }
}
