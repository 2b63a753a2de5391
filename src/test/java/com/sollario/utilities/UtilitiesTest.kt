/*
 * Checks three helpers on fixed inputs: colour strings in rgb, hex and rgba form parsed to Android
 * colour ints, a SHA-1 digest as lowercase hex, and English day names taken in the calendar's own
 * time zone.
 */
package com.sollario.utilities

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilitiesTest {

    @Test
    fun coloursOfConfigsAndFeedsAreRead() {
        assertEquals(Color.rgb(168, 50, 30), ColourUtils.convertRgbToColour("rgb(168, 50, 30)"))
        assertEquals(Color.rgb(168, 50, 30), ColourUtils.convertRgbToColour("#A8321E"))
        // An alpha of 0.5 is expected as 128 out of 255.
        assertEquals(Color.argb(128, 0, 0, 255), ColourUtils.convertRgbToColour("rgba(0,0,255,0.5)"))
        // Callers fall back to their palette on 0
        assertEquals(0, ColourUtils.convertRgbToColour("blue-ish"))
        // Two components are not enough for rgb, so this also gives 0.
        assertEquals(0, ColourUtils.convertRgbToColour("rgb(1, 2)"))
        assertEquals(0, ColourUtils.convertRgbToColour(null))
    }

    @Test
    fun podcastIdsAreSha1OfTheEnclosure() {
        // The expected value is the well-known SHA-1 digest of "abc", in lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MiscUtils.toSHA1("abc".toByteArray()))
    }

    @Test
    fun dayOfWeekIsTheEnglishNameInTheCalendarsZone() {
        // 2024-01-01 23:30 UTC is still Monday in London but already Tuesday in Tokyo
        val london = Calendar.getInstance(TimeZone.getTimeZone("Europe/London")).apply { timeInMillis = 1704151800000L }
        // Same instant, different zone. The two day names can only differ if getDayOfWeek reads
        // the calendar's zone rather than the default.
        val tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo")).apply { timeInMillis = 1704151800000L }
        assertEquals("Monday", DateManipUtils.getDayOfWeek(london))
        assertEquals("Tuesday", DateManipUtils.getDayOfWeek(tokyo))
    }
}
