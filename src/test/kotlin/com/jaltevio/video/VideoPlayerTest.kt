/*
 * Checks that a video article's lead video opens JwPlayerActivity, then drives that player's
 * fullscreen, back and end-of-video behaviour. leadVideoIntent opens a SingleArticleActivity for
 * "404" and taps its play button. It takes the intent recorded as started rather than a running
 * activity, and the second test builds the player from it. The platform player's shadow plays only
 * registered media, so the video file is registered with a duration first. The main looper's clock
 * is then advanced with idleFor until playback has run.
 */
package com.jaltevio.video

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.article.click
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.jaltevio.video.jwplayer.JwPlayerActivity
import com.solrodor.news.R
import com.solrodor.news.startApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VideoPlayerTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun aVideoArticlesLeadVideoOpensItsPlayer() {
        val started = leadVideoIntent()

        assertEquals(JwPlayerActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun thePlayerLeavesFullscreenOnBackFirstAndClosesWhenTheVideoEnds() {
        // MediaInfo takes a duration of 120,000 ms and a preparation delay of 0, so preparing
        // finishes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_FILE), ShadowMediaPlayer.MediaInfo(120_000, 0))
        val controller = Robolectric.buildActivity(JwPlayerActivity::class.java, leadVideoIntent()).setup()
        val player = controller.get()
        // One second of looper time lets the player prepare and start playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The player is expected to go fullscreen in landscape, which the next check reads as a
        // hidden action bar.
        controller.configurationChange(Configuration(player.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("fullscreen hides the action bar", player.supportActionBar!!.isShowing)
        // While fullscreen, back should only leave fullscreen, so the activity must not be
        // finishing afterwards.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("back leaves fullscreen", player.supportActionBar!!.isShowing)
        assertFalse(player.isFinishing)

        // 120 seconds covers the registered 120,000 ms duration, so completion fires and the
        // player should finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertTrue("the video ended", player.isFinishing)
    }

    /** Opens the video article and taps its lead video: the player's intent. */
    private fun leadVideoIntent(): Intent {
        startApp()
        val intent = SingleArticleActivity.createIntent(ApplicationProvider.getApplicationContext(), "404")
        val activity = Robolectric.buildActivity(SingleArticleActivity::class.java, intent).setup().get()
        click(activity, activity.getString(R.string.article_play_video))
        // peekNextStartedActivity leaves the recorded intent in place, so nextStartedActivity
        // below can still take it.
        waitUntil("the player") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private companion object {
        /**
         * addMediaInfo applies only to this exact data source, so it must match the URL the player
         * hands to the platform player.
         */
        const val VIDEO_FILE = "https://cdn.jwplayer.com/videos/Orch404W.mp4"
    }
}
