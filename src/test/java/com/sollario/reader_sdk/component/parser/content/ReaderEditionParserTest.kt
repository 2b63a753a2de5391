/*
 * Checks how ReaderEditionParser, run through the parser manager, maps edition JSON onto an
 * edition, including fallbacks for values it cannot read. The guid given to the parser becomes the
 * editionGuid of the edition and its pages when the JSON has none. Unreadable numbers and dates
 * become -1. Last-modified times are accepted in day-first, ISO and twelve-hour month-first forms.
 */
package com.sollario.reader_sdk.component.parser.content

import android.app.Application
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.startReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderEditionParserTest {

    /**
     * The second section's startpage "p3" is not a number, and the second page has no url but a
     * pnum of 5; these are the cases the fallbacks are checked on.
     */
    private val json = """{"editionName": "Herald 14", "publicationGuid": "herald-replica", "date": "2026-12-14",
        "lastmodified": "14/12/2026 05:00:00", "sections": [{"name": "News", "startpage": "1"}, {"name": "Sport", "startpage": "p3"}],
        "pages": [{"id": "p1", "url": "https://edition.example/1.png"}, {"id": "p2", "pnum": 5}]}"""

    @Test
    fun anEditionIsReadWithItsSectionsAndPages() {
        val parsers = startReader().parserManager
        val edition = parsers.parse(ReaderEditionParser("herald-2026-12-14"), json, null)

        assertEquals("herald-2026-12-14", edition.editionGuid)
        assertEquals("Herald 14", edition.displayName)
        assertEquals(1797224400000L, edition.lastModified)
        // "1" reads as 1 and "p3" as -1.
        assertEquals(listOf(1, -1), edition.sections.map { it.startPage })
        // pageCount is 2, counted from the two pages, as this JSON has no pageCount field.
        assertEquals(2, edition.pageCount)
        val pages = edition.pages.map { it as ReaderPage }
        // The first page, without pnum, reads as 1; the second takes its pnum of 5.
        assertEquals(listOf(1, 5), pages.map { it.pageNum })
        assertEquals(listOf("herald-2026-12-14", "herald-2026-12-14"), pages.map { it.editionGuid })

        // With page parsing off the pages stay null. The string "7" is read as a count and an
        // unreadable date gives -1. The id is "e1" from the JSON, not the "e2" given to the
        // parser.
        val withoutPages = parsers.parse(ReaderEditionParser("e2").apply { setParsePages(false) },
            """{"editionGuid": "e1", "pageCount": "7", "lastmodified": "not a date"}""", null)
        assertEquals("e1", withoutPages.id)
        assertNull(withoutPages.pages)
        assertEquals(7, withoutPages.pageCount)
        assertEquals(-1L, withoutPages.lastModified)
    }

    @Test
    fun anAfternoonLastModifiedTimeIsRead() {
        val parsers = startReader().parserManager
        fun lastModified(text: String) =
            parsers.parse(ReaderEditionParser("e1"), """{"editionGuid": "e1", "lastmodified": "$text"}""", null).lastModified

        // Compared with the morning value above, these are 10 and 8 hours later, matching 15:00
        // and 1 PM against 05:00 on the same day; so all three forms are read in the same zone,
        // and PM adds twelve hours.
        assertEquals(1797260400000L, lastModified("2026-12-14T15:00:00"))
        assertEquals(1797253200000L, lastModified("12/14/2026 01:00:00 PM"))
    }
}
