/*
 * Checks PublishedEditionsParser on a list of dates, each holding its editions. The result keeps
 * dates in input order and flattens editions in that order. It stamps the application guid given
 * to the parser on every edition and gives pullouts their parent edition's guid. An optional count
 * limit stops after that many editions across dates.
 */
package com.sollario.timessdk.data.parser.published

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PublishedEditionsParserTest {

    private val list = """[
        {"date": "2026-12-17", "editions": [
            {"editionGUID": "e1", "publishedGUID": "p1", "pullouts": [{"name": "Sport", "sectionid": "s1"}]},
            {"editionGUID": "e2", "publishedGUID": "p2"}]},
        {"date": "2026-12-16", "editions": [{"editionGUID": "e3", "publishedGUID": "p3"}]},
        {"date": "2026-12-15", "editions": []}
    ]"""

    @Test
    fun editionsListKeepsItsDatesAndBelongsToTheApplication() {
        val model = PublishedEditionsParser("app-1").parse(list, 0)!!
        assertEquals(listOf("e1", "e2", "e3"), model.flattenedList.map { it.editionGUID })
        assertEquals(listOf("2026-12-17", "2026-12-16", "2026-12-15"), model.map { it.date })
        assertEquals(setOf("app-1"), model.flattenedList.map { it.applicationGuid }.toSet())
        // The pullout JSON has no edition guid of its own, so "e1" comes from its parent edition.
        assertEquals("e1", model.flattenedList[0].pullouts!![0].editionGuid)
    }

    @Test
    fun countLimitStopsAcrossDatesAndDropsEmptyDates() {
        val two = PublishedEditionsParser("app-1", 2).parse(list, 0)!!
        assertEquals(listOf("e1", "e2"), two.flattenedList.map { it.editionGUID })
        // With a limit of 2 the first date's two editions use it up, leaving one date. With 10 all
        // three editions fit, yet only two dates remain: the empty third date is dropped, while
        // the unlimited parse above keeps all three.
        assertEquals(1, two.size)
        val all = PublishedEditionsParser("app-1", 10).parse(list, 0)!!
        assertEquals(2, all.size)
        // An object instead of a list gives null.
        assertNull(PublishedEditionsParser("app-1", 2).parse("{\"not\": \"a list\"}", 0))
    }
}
