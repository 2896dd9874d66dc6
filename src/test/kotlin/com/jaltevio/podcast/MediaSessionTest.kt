/*
 * Exercises MediaService the way outside controllers reach it. It covers a broadcast pause
 * command, a headset media button, the foreground notification and MediaBrowserCompat connections
 * for browsing. The shadows in @Config, with SessionForwarding, route transport controls to the
 * service's session. forwardTo links a service and returns its PlaybackController, and reset in
 * @After drops that link so a test never sees the previous test's session. Callbacks and
 * broadcasts arrive asynchronously, so every check goes through waitUntil.
 */
package com.jaltevio.podcast

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.view.KeyEvent
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.domain.model.podcast.MediaData
import com.jaltevio.media.MediaService
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.registerPodcastAudio
import com.solrodor.news.signIn
import com.solrodor.news.startAppWithMediaService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import playback.PlaybackController

/** The media service as outside controllers see it: media buttons, its pause command, its notification, browsing. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ForwardingTransportControls::class, ForwardingMediaController::class, ForwardingMediaSession::class])
class MediaSessionTest {
    @get:Rule
    val news = NewsService()
    /**
     * Read lazily, on first use inside a test, not when the test class is constructed.
     */
    private val app by lazy { ApplicationProvider.getApplicationContext<Application>() }

    @After
    fun forgetSession() {
        SessionForwarding.reset()
    }

    @Test
    fun thePauseCommandPausesTheEpisodeThatTheNotificationShows() {
        val service = startAppWithMediaService()
        val playback = playEpisode(service)
        waitUntil("the notification of the episode") {
            // The test waits until the last foreground notification's title is the title of the
            // playing episode.
            shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TITLE) == "A late winner and a title race"
        }

        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(Intent("com.jaltevio.media.ACTION_CMD").putExtra("CMD_NAME", "CMD_PAUSE").setPackage(app.packageName))
        waitUntil("the command to pause") { playback.mediaPlayer()?.isPlaying == false }
    }

    @Test
    fun aHeadsetsPauseButtonPausesTheEpisode() {
        val playback = playEpisode(startAppWithMediaService())

        // Only the ACTION_DOWN event of the pause key is sent.
        val button = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, button).setPackage(app.packageName))
        waitUntil("the button to pause") { playback.mediaPlayer()?.isPlaying == false }
    }

    @Test
    fun aSignedInReaderBrowsesThePodcastsAndAGuestNothing() {
        startAppWithMediaService()
        // A guest connects but gets "__EMPTY_ROOT__" as root; after signIn, a new connection gets
        // "__ROOT__".
        assertEquals("__EMPTY_ROOT__", connect().root)

        signIn("listener@example.com")
        val browser = connect()
        assertEquals("__ROOT__", browser.root)
        // The root's children are the podcasts, and the "matchday" node's children are its episode
        // titles in the order the service returns them.
        assertEquals(listOf("Matchday Talk", "The Long Run"), children(browser, browser.root))
        assertEquals(listOf("A late winner and a title race", "The derby, minute by minute"), children(browser, "matchday"))
    }

    @Test
    fun aBrowserHearsThatThePodcastsCouldNotBeLoaded() {
        startAppWithMediaService()
        signIn("offline@example.com")
        // Stopping the server before connecting makes the podcast load fail, which must reach the
        // subscriber's onError.
        news.stop()
        val browser = connect()
        var failed = false
        browser.subscribe(browser.root, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onError(parentId: String) {
                failed = true
            }
        })
        waitUntil("the browser to hear of the failure") { failed }
    }

    /** Plays an episode of the news stand-in through the service's session. */
    private fun playEpisode(service: MediaService): PlaybackController {
        // Forwarding is set up before play starts so the session callback belongs to this service.
        val playback = SessionForwarding.forwardTo(service)
        registerPodcastAudio(news.server.url, news.dataDir)
        playback.sessionCallback().onPlayFromUri(
            Uri.parse(news.server.url + "audio/matchday-2.mp3"), bundleOf("media_data_key" to MediaData.Podcast("matchday-2"))
        )
        waitUntil("the episode to play") { playback.mediaPlayer()?.isPlaying == true }
        return playback
    }

    private fun connect(): MediaBrowserCompat {
        lateinit var browser: MediaBrowserCompat
        // Set by onConnected; waitUntil polls it because the connection completes asynchronously.
        var connected = false
        browser = MediaBrowserCompat(app, ComponentName(app as Context, MediaService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                connected = true
            }
        }, null)
        browser.connect()
        waitUntil("the media browser to connect") { connected }
        return browser
    }

    private fun children(browser: MediaBrowserCompat, parentId: String): List<String> {
        // Stays null until onChildrenLoaded fires; an empty list still counts as loaded.
        var titles: List<String>? = null
        browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                titles = children.map { it.description.title.toString() }
            }
        })
        waitUntil("the children of $parentId") { titles != null }
        return titles!!
    }
}
