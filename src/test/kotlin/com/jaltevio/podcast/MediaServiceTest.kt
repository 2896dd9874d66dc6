/*
 * Starts MediaService under Robolectric, with the NewsService rule serving podcast audio. Playback
 * is driven through the PlaybackController that the service keeps in its private playbackManager
 * field, read by reflection. Play starts from the session callback's onPlayFromUri and pauses
 * through onStartCommand with a CMD_NAME extra. onPlay then resumes it, and waitUntil polls until
 * the media player reports the expected state.
 */
package com.jaltevio.podcast

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import com.jaltevio.domain.model.podcast.MediaData
import com.jaltevio.media.MediaService
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.registerPodcastAudio
import com.solrodor.news.startAppWithMediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import playback.PlaybackController

/**
 * The media service's own session: what a controller's transport controls reach. (Robolectric's
 * MediaController shadow hands no transport control on to a session, so these call the session's
 * callback as the platform would.)
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MediaServiceTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun anEpisodePlaysFromItsUrlAndThePauseCommandPausesIt() {
        val service = startAppWithMediaService()
        // The audio is registered against the rule's server URL and data directory after the
        // service has started.
        registerPodcastAudio(news.server.url, news.dataDir)
        val playback = playbackOf(service)

        // The episode travels in the extras under "media_data_key" as a MediaData.Podcast carrying
        // the episode id.
        playback.sessionCallback().onPlayFromUri(
            Uri.parse(news.server.url + "audio/matchday-2.mp3"),
            bundleOf("media_data_key" to MediaData.Podcast("matchday-2"))
        )
        waitUntil("the episode to play") { playback.mediaPlayer()?.isPlaying == true }

        // Delivers the pause command the way the system would start the service, with flags 0 and
        // start id 1.
        service.onStartCommand(Intent("com.jaltevio.media.ACTION_CMD").putExtra("CMD_NAME", "CMD_PAUSE"), 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(playback.mediaPlayer()!!.isPlaying)

        playback.sessionCallback().onPlay()
        // Asserted right after onPlay with no waiting, so resuming a paused player must take
        // effect synchronously.
        assertEquals(true, playback.mediaPlayer()?.isPlaying)
    }

    /**
     * Reads the private playbackManager field by reflection, so renaming that field breaks this
     * test at run time.
     */
    private fun playbackOf(service: MediaService) =
        MediaService::class.java.getDeclaredField("playbackManager").apply { isAccessible = true }.get(service) as PlaybackController
}
