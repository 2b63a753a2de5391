/*
 * Turns a puzzles RSS string into Puzzle objects in one pull-parser pass. An item start tag opens
 * a fresh puzzle. Child tags fill its fields or append categories, images, screenshots and
 * technologies. The item end tag closes the puzzle, and puzzles with a key are collected in feed
 * order with the bookmark status of any stored puzzle under that key.
 */
package com.sollario.livesdk.util

import com.sollario.livesdk.data.entity.PuzzleImage
import com.sollario.livesdk.data.entity.Technology
import com.sollario.livesdk.data.model.Puzzle
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the puzzles RSS: one item per puzzle, its images, screenshots and technologies as attributes.
 * A puzzle already stored under the same key keeps its bookmark status.
 */
class XmlPuzzleParserImpl : XmlPuzzleParser {
    /**
     * Malformed XML makes the pull parser throw, and nothing here catches it, so a bad feed
     * returns no partial list.
     */
    override fun parseFeed(rssXml: String, existingPuzzles: HashMap<String, Puzzle>): List<Puzzle> {
        val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(rssXml))

        val puzzles = mutableListOf<Puzzle>()
        // current is null outside an item, so tags in the channel header, such as its title, are
        // ignored.
        var current: Puzzle? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.name == "item") {
                    // Text tags are read with nextText, which leaves the parser on the element's
                    // end tag. Alias pairs such as title and name overwrite each other, so the
                    // later one in the item wins. Image, screenshot and technology tags are read
                    // from their attributes only.
                    current = Puzzle(key = "")
                } else current?.let { puzzle ->
                    when (parser.name) {
                        "name", "title" -> puzzle.name = parser.nextText().trim()
                        "key", "guid" -> puzzle.key = parser.nextText().trim()
                        "contentType" -> puzzle.contentType = parser.nextText().trim()
                        "shortDescription", "description" -> puzzle.shortDescription = parser.nextText().trim()
                        "longDescription" -> puzzle.longDescription = parser.nextText().trim()
                        "platform" -> puzzle.platform = parser.nextText().trim()
                        "category" -> puzzle.categories = (puzzle.categories ?: emptyList()) + parser.nextText().trim()
                        "date", "pubDate" -> puzzle.date = parser.nextText().trim()
                        "image" -> puzzle.images = (puzzle.images ?: emptyList()) + readImage(parser)
                        "screenshot" -> puzzle.screenshots = (puzzle.screenshots ?: emptyList()) + readImage(parser)
                        "technology" -> puzzle.technologies = (puzzle.technologies ?: emptyList()) + Technology(
                            width = parser.getAttributeValue(null, "width")?.toIntOrNull(),
                            height = parser.getAttributeValue(null, "height")?.toIntOrNull(),
                            programmingTechnology = parser.getAttributeValue(null, "programmingTechnology"),
                            url = parser.getAttributeValue(null, "url"),
                            arenaUrl = parser.getAttributeValue(null, "arenaUrl")
                        )
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "item") {
                // An item without key or guid keeps a blank key and is dropped. Duplicate keys are
                // not merged, so each such item is added.
                current?.let { puzzle ->
                    if (puzzle.key.isNotBlank()) {
                        // Only bookmarkStatus is taken from the stored puzzle; every other field
                        // comes from the feed.
                        existingPuzzles[puzzle.key]?.let { puzzle.bookmarkStatus = it.bookmarkStatus }
                        puzzles.add(puzzle)
                    }
                }
                // Cleared so that tags between this item and the next one change no puzzle.
                current = null
            }
            // Text, whitespace and other event types fall through the checks above and are skipped
            // here.
            event = parser.next()
        }
        return puzzles
    }

    /**
     * Reads only the current tag's attributes; a width or height that is missing or not an integer
     * becomes null.
     */
    private fun readImage(parser: XmlPullParser) = PuzzleImage(
        width = parser.getAttributeValue(null, "width")?.toIntOrNull(),
        height = parser.getAttributeValue(null, "height")?.toIntOrNull(),
        url = parser.getAttributeValue(null, "url"),
        key = parser.getAttributeValue(null, "key"),
        name = parser.getAttributeValue(null, "name")
    )
}
