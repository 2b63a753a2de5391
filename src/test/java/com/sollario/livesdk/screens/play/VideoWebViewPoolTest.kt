/*
 * Checks three VideoWebViewPool helpers by their results: rewriting a video link to one embed
 * address, recording which videos were played, and vetting URLs before they reach the player. The
 * played record is held by VideoWebViewPool, not by the test, so marking under one link form and
 * then querying or clearing under another shows that every form of a link reaches the same entry.
 */
package com.sollario.livesdk.screens.play

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoWebViewPoolTest {

    @Test
    fun everyFormOfAYouTubeLinkPlaysAsTheSameEmbed() {
        // The watch link, the short link and the mobile-host embed link for the same id all map to
        // this desktop embed address, with the id unchanged.
        val embed = "https://www.youtube.com/embed/abc123"
        assertEquals(embed, VideoWebViewPool.getVideoUrlFromUrl("https://www.youtube.com/watch?v=abc123"))
        assertEquals(embed, VideoWebViewPool.getVideoUrlFromUrl("https://youtu.be/abc123"))
        assertEquals(embed, VideoWebViewPool.getVideoUrlFromUrl("https://m.youtube.com/embed/abc123"))
        // Other hosts' players are loaded as they are
        assertEquals("https://videos.newsapp.example/v/9.mp4", VideoWebViewPool.getVideoUrlFromUrl("https://videos.newsapp.example/v/9.mp4"))
    }

    @Test
    fun aPlayedVideoIsKnownUnderAnyOfItsLinksUntilEvicted() {
        // Marked through the short link, queried through the watch link and cleared through the
        // embed link, so one entry serves all three forms.
        VideoWebViewPool.markVideoAsPlayed("https://youtu.be/zz9")
        assertTrue(VideoWebViewPool.wasVideoPlayed("https://www.youtube.com/watch?v=zz9"))
        VideoWebViewPool.unmarkVideoAsPlayed("https://www.youtube.com/embed/zz9")
        assertFalse(VideoWebViewPool.wasVideoPlayed("https://youtu.be/zz9"))
    }

    @Test
    fun onlyWebLinksAreOpenedInThePlayer() {
        // Surrounding whitespace is trimmed and the web URL comes back; a javascript: scheme or a
        // blank string gives null instead.
        assertEquals("https://youtu.be/abc", VideoWebViewPool.validateAndNormalizeUrl("https://youtu.be/abc "))
        assertNull(VideoWebViewPool.validateAndNormalizeUrl("javascript:alert(1)"))
        assertNull(VideoWebViewPool.validateAndNormalizeUrl(" "))
    }
}
