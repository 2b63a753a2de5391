package com.sollario.livesdk.media

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import com.sollario.reader_sdk.startReader
import com.sollario.reader_sdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 7: the audio queue, kept by the helper, is the playback service's player queue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SDKAudioHelperImplTest {

    private fun episode(name: String) = AudioItem(articleHeadline = name, audio = "https://feeds.newsapp.example/audio/$name.mp3",
        imageURL = null, topic = "Podcast", type = "audio_podcast", publishedDateTime = null)

    @Test
    fun theQueueIsKeptInStepWithThePlaybackServicesPlayer() {
        val app = RuntimeEnvironment.getApplication()
        startReader()
        // Android binds the media controller to the manifest's PlaybackService; here the test hands over its binder.
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        val helper = SDKAudioHelperImpl(app)
        waitFor { helper.mediaController != null }

        val (a, b, c) = listOf("a", "b", "c").map { episode(it) }
        listOf(a, b, c).forEach { helper.audioPressed(it, false) }
        helper.audioPressed(a, false)
        helper.removeItemFromQueue(c)

        val player = service.sessions.single().player
        waitFor { player.mediaItemCount == 2 }
        assertEquals(listOf("b", "a"), helper.getQueue().map { it.title })
        assertEquals(listOf("b.mp3", "a.mp3"),
            (0 until player.mediaItemCount).map { player.getMediaItemAt(it).localConfiguration!!.uri.lastPathSegment })
        // An item deleted from the list with the default flag leaves the queue.
        val controller = helper.getMediaControllerFuture().get()
        deleteMediaFromList(app, controller, controller.getMediaItemAt(0))
        waitFor { player.mediaItemCount == 1 }
        // Its media session is registered process-wide: given up for the tests that start the service after this one.
        service.onDestroy()
    }
}
