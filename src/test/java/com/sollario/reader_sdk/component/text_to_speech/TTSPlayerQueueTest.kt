/*
 * Checks the text-to-speech player's queue: the reader hands back the same player for the same
 * callback, article HTML splits into spoken paragraphs, an article added twice stays queued once,
 * and removal and lookup work by item.
 */
package com.sollario.reader_sdk.component.text_to_speech

import android.app.Application
import com.sollario.reader_sdk.startReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TTSPlayerQueueTest {

    private val callback = object : TTSPlayer.TTSPlayerCallback {
        override fun onParagraphChange(id: String, index: Int) {}
        override fun onPageReadComplete(isCompleted: Boolean) {}
    }

    @Test
    fun articlesAreQueuedOnceInTheirOrderAndRemoved() {
        val reader = startReader()
        val player = reader.getTtsPlayer(callback)
        assertSame(player, reader.getTtsPlayer(callback))

        // Each <p> and each <br/> starts a new paragraph, so two paragraphs with one break give
        // three strings.
        val first = TTSData("a1", TTSDataParser.parseBodyContentAsText("<p>Bridge opens</p><p>Traffic flows<br/>again</p>"), "Bridge", null, "News", 0, null)
        val second = TTSData("a2", listOf("Derby won"), "Derby", null, "Sport", 0, null)
        assertEquals(listOf("Bridge opens", "Traffic flows", "again"), first.paragraphs)

        player.addItem(-1, first)
        player.addItem(-1, second)
        // Adding an already-queued article again, here at index 0, leaves a single copy: whatever
        // order the two -1 adds produced, the queue ends as a2 then a1 with two items.
        player.addItem(0, second)
        assertEquals(listOf("a2", "a1"), player.queue.map { it.id })
        assertEquals(2, player.itemCount)

        player.removeItem(second)
        assertEquals(listOf("a1"), player.queue.map { it.id })
        // findItem returns the very instance that was added.
        assertSame(first, player.findItem("a1"))
    }
}
