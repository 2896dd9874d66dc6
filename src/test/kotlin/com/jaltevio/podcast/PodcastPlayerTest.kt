/*
 * Plays an episode through the Compose screens of SingleTopicActivity and checks the players bound
 * to the same session. These are the topic screen's mini player, the full-screen
 * PodcastPlayerActivity it launches, and MediaPlaybackObserver. playEpisodeOnTheSportPage sets the
 * shared playback field from SessionForwarding.forwardTo, so each test calls it before reading
 * playback, and @After resets the forwarding. Compose texts are reached by polling: tap drives the
 * main looper in 20 ms steps until clickComposeText succeeds. waitUntil then polls the player and
 * view state.
 */
package com.jaltevio.podcast

import android.app.Activity
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.media.MediaPlaybackObserver
import com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerActivity
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.clickComposeText
import com.solrodor.news.composeTexts
import com.solrodor.news.registerPodcastAudio
import com.solrodor.news.startAppWithMediaService
import java.time.Duration
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import media.AudioPlayerMediaController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import playback.PlaybackController

/**
 * The players on the app's own session: the episode screen's play button starts it, the mini player of the
 * topic screen shows and controls it, and opens the full-screen player.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ForwardingTransportControls::class, ForwardingMediaController::class, ForwardingMediaSession::class])
class PodcastPlayerTest {
    @get:Rule
    val news = NewsService()
    /**
     * Set by playEpisodeOnTheSportPage; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playback: PlaybackController

    @After
    fun forgetSession() {
        SessionForwarding.reset()
    }

    @Test
    fun theMiniPlayerShowsThePlayingEpisodeThatTheEpisodesScreenPauses() {
        val activity = playEpisodeOnTheSportPage()
        val miniPlayer = activity.requireViewById<View>(R.id.mcvPodcastsMiniPlayer)
        waitUntil("the mini player to show the episode") {
            miniPlayer.isShown && miniPlayer.text(R.id.podcast_mini_player_title) == EPISODE
        }

        // "Pause episode" is a label on the episode screen, so pausing there must also reach the
        // mini player.
        tap(activity, "Pause episode")
        waitUntil("the episode to pause") { playback.mediaPlayer()?.isPlaying == false }
        waitUntil("the toggle to offer play") {
            // The mini player's toggle switches its content description to "Play" once the session
            // reports the pause.
            miniPlayer.requireViewById<ImageButton>(R.id.podcast_player_play_pause).contentDescription == "Play"
        }
    }

    @Test
    fun theMiniPlayerSkipsTenSecondsForwardAndBack() {
        val miniPlayer = playEpisodeOnTheSportPage().requireViewById<View>(R.id.mcvPodcastsMiniPlayer)
        waitUntil("the mini player") { miniPlayer.isShown }
        // Lets 30 s of looper time pass while the episode plays, before it is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        miniPlayer.requireViewById<View>(R.id.podcast_player_play_pause).performClick()
        waitUntil("the episode to pause") { playback.mediaPlayer()?.isPlaying == false }
        // Read after the pause, so the position stays fixed while the label and the skips are
        // checked.
        val position = playback.mediaPlayer()!!.currentPosition
        // startsWith ignores anything the label shows after the position; time formats
        // milliseconds as m:ss.
        waitUntil("the paused position shown") { miniPlayer.text(R.id.podcast_player_position).startsWith(time(position)) }

        miniPlayer.requireViewById<View>(R.id.podcast_player_skip_forward).performClick()
        // The forward skip gets a 1000 ms tolerance either way. From 30 000 ms, any position from
        // 39 001 to 40 999 passes.
        waitUntil("10 s later") { abs(playback.mediaPlayer()!!.currentPosition - (position + 10_000)) < 1000 }
        val later = playback.mediaPlayer()!!.currentPosition
        waitUntil("the position shown") { miniPlayer.text(R.id.podcast_player_position).startsWith(time(later)) }
        miniPlayer.requireViewById<View>(R.id.podcast_player_skip_backward).performClick()
        // The backward skip must land exactly 10 000 ms before the position reached by the forward
        // skip.
        waitUntil("10 s earlier") { playback.mediaPlayer()!!.currentPosition == later - 10_000 }
    }

    @Test
    fun theMiniPlayerOpensTheFullScreenPlayerThatPausesAndSeeksTheSameSession() {
        val activity = playEpisodeOnTheSportPage()
        val miniPlayer = activity.requireViewById<View>(R.id.mcvPodcastsMiniPlayer)
        waitUntil("the mini player") { miniPlayer.isShown }

        // The title's parent is the clickable area that opens the full-screen player.
        miniPlayer.requireViewById<View>(R.id.podcast_mini_player_title).let { (it.parent as View).performClick() }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PodcastPlayerActivity::class.java.name, intent.component?.className)
        val player = Robolectric.buildActivity(PodcastPlayerActivity::class.java, intent).setup().get()
        assertEquals(EPISODE, player.window.decorView.text(R.id.podcast_player_title))

        player.requireViewById<View>(R.id.podcast_player_play_pause).performClick()
        waitUntil("the episode to pause") { playback.mediaPlayer()?.isPlaying == false }
        val seek = player.requireViewById<SeekBar>(R.id.podcast_player_seek)
        // The seek bar's max is the episode's length in milliseconds: 1 860 000 ms is 31 minutes.
        waitUntil("the seek bar to span the episode") { seek.max == 1_860_000 }
        seek.progress = 600_000
        // Setting progress does not seek by itself; the seek is sent when tracking stops, which
        // the test calls as a finger lift would.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        waitUntil("the seek") { playback.mediaPlayer()!!.currentPosition == 600_000 }
    }

    @Test
    fun thePlaybackObserverReportsOnTheMainThreadAndStopsItsTickerWhenUnregistered() {
        playEpisodeOnTheSportPage()
        // A new observer on a new controller, separate from the screens' own, watches the same
        // playing session.
        val observer = MediaPlaybackObserver(AudioPlayerMediaController(ApplicationProvider.getApplicationContext()))
        // A thread-safe set, so callbacks can record their thread whichever thread they run on.
        val threads = CopyOnWriteArraySet<Thread>()
        var positions = 0
        observer.registerCallback(object : MediaPlaybackObserver.PlaybackCallback {
            override fun onMetadataChanged(metadata: MediaMetadataCompat) { threads += Thread.currentThread() }
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) { threads += Thread.currentThread() }
            override fun onPositionChanged(currentPosition: Int) { threads += Thread.currentThread(); positions++ }
        })
        waitUntil("the position to tick") { positions > 2 }
        // Every callback, position ticks included, must have run on the main looper's thread.
        assertEquals(setOf(Looper.getMainLooper().thread), threads)

        observer.unregisterCallback()
        // The private executor field is read by reflection; once unregistered, its ticker must be
        // shut down.
        val executor = MediaPlaybackObserver::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(observer)
        assertTrue((executor as ExecutorService).isShutdown)
    }

    /** Starts the app, opens the Sport page and plays its first episode from the episode's screen. */
    private fun playEpisodeOnTheSportPage(): Activity {
        // Stores the controller in the shared field that every test reads afterwards.
        playback = SessionForwarding.forwardTo(startAppWithMediaService())
        registerPodcastAudio(news.server.url, news.dataDir)
        val intent = SingleTopicActivity.newIntent(ApplicationProvider.getApplicationContext(), "sport", "Sport")
        val activity = Robolectric.buildActivity(SingleTopicActivity::class.java, intent).setup().get()
        // The three taps open the podcast, then the episode, then start playback on the episode's
        // screen.
        tap(activity, "Matchday Talk")
        tap(activity, EPISODE)
        tap(activity, "Play episode")
        waitUntil("the episode to play") { playback.mediaPlayer()?.isPlaying == true }
        return activity
    }

    private fun tap(activity: Activity, text: String) {
        // Up to 200 tries, each running 20 ms of looper time and sleeping 10 ms, so about 4 s of
        // looper time before giving up.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (clickComposeText(activity.window.decorView, text)) return
            Thread.sleep(10)
        }
        // The failure lists the texts on screen, showing what was there instead.
        throw AssertionError("No \"$text\" to tap in ${composeTexts(activity.window.decorView)}")
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * Minutes, then seconds padded to two digits. For example, 75 000 ms gives 75 000 / 60 000 = 1
     * and 75 000 / 1000 % 60 = 15, so "1:15".
     */
    private fun time(ms: Int) = "%d:%02d".format(ms / 60_000, ms / 1000 % 60)

    private companion object {
        const val EPISODE = "A late winner and a title race"
    }
}

