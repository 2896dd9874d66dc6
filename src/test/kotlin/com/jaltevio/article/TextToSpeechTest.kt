/*
 * Tests the article's listen action against the media service. A subscriber's listen asks the
 * service for audio, waits while it is made and then plays it through the media session. An unpaid
 * reader is offered no listen button at all. The paid case replaces the subscription repository's
 * isSubscribed with PaidSubscription and routes the session through the forwarding shadows.
 * SessionForwarding is cleared after each test, so one test's playback never receives the next
 * test's session.
 */
package com.jaltevio.article

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.podcast.ForwardingMediaController
import com.jaltevio.podcast.ForwardingMediaSession
import com.jaltevio.podcast.ForwardingTransportControls
import com.jaltevio.podcast.SessionForwarding
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.startAppWithMediaService
import config.FlavorConfig
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import subscription.UnpaidSubscriptionRepository

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TextToSpeechTest {
    @get:Rule
    val news = NewsService()

    @After
    fun forgetSession() {
        // Without this reset, the next test would still forward to this test's playback.
        SessionForwarding.reset()
    }

    /**
     * instrumentedPackages lets Robolectric shadow classes in the subscription package. Without
     * it, PaidSubscription could not replace the repository's method.
     */
    @Test
    @Config(
        shadows = [PaidSubscription::class, ForwardingTransportControls::class, ForwardingMediaController::class, ForwardingMediaSession::class],
        instrumentedPackages = ["subscription"]
    )
    fun listenAsksForTheAudioWaitsUntilItIsMadeAndPlaysIt() {
        // forwardTo hands back the playback side, whose media player is checked at the end.
        val playback = SessionForwarding.forwardTo(startAppWithMediaService())
        // Registers a one-minute source with no preparation delay at the URL the app will request.
        // The URL is the server's tts path with the flavor's site id and article 101. Without this
        // entry the shadow player would not know the source.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("${news.server.url}tts/${FlavorConfig().siteId}/101/audio.mp3"),
            ShadowMediaPlayer.MediaInfo(60_000, 0)
        )
        val activity = start("101")

        click(activity, activity.getString(R.string.listen))
        waitUntil("the audio to be asked for") { shows(activity, R.string.article_listen_requested) }
        // The app polls the service until the audio is made (one status poll later), then asks the session to play it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The player exists only once the session has started playback, and a null player counts
        // as not yet.
        waitUntil("the article's audio to play") { playback.mediaPlayer()?.isPlaying == true }
        // Once the audio plays, the action bar's listen label gives way to pause.
        waitUntil("the action bar to offer pause") { shows(activity, R.string.pause) }
    }

    @Test
    fun anUnpaidReadersActionBarOffersNoListen() {
        // PaidSubscription is not applied here, so the repository answers as unpaid.
        startAppWithMediaService()
        val activity = start("101")

        // The share label proves the action bar is bound. The missing listen label is therefore
        // not just a list that is still loading.
        waitUntil("the action bar") { shows(activity, R.string.article_share) }

        assertFalse(activity.getString(R.string.listen) in texts(activity))
    }

    /**
     * Unlike the other article tests, this helper leaves starting the app to the test, which
     * starts it with the media service.
     */
    private fun start(articleId: String): SingleArticleActivity {
        val intent = SingleArticleActivity.createIntent(ApplicationProvider.getApplicationContext(), articleId)
        return Robolectric.buildActivity(SingleArticleActivity::class.java, intent).setup().get()
    }

    private fun shows(activity: SingleArticleActivity, text: Int): Boolean {
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvArticle)!!
        // RecyclerView binds only rows near its viewport. Scrolling to the last item and idling
        // the main looper lays that row out before the search.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        return find(list, activity.getString(text))
    }

    /**
     * Unlike texts, this match ignores visibility, so a bound but hidden view still counts.
     */
    private fun find(view: android.view.View, text: String): Boolean = when (view) {
        is android.widget.TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { find(view.getChildAt(it), text) }
        else -> false
    }
}

/** The billing stand-in as it answers a subscriber (only tests may make it so). */
@Implements(UnpaidSubscriptionRepository::class)
class PaidSubscription {
    /**
     * Each call answers true, so the app takes the reader for a subscriber.
     */
    @Implementation
    fun isSubscribed() = true
}
