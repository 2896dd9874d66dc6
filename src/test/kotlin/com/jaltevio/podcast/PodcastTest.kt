/*
 * Checks the podcast list and episode screen that SingleTopicActivity shows for the sport topic,
 * with audio registered against the NewsService rule's server. The screens are Compose, so the
 * helpers poll instead of looking views up by id. waitFor runs the main looper in 20 ms steps
 * until composeTexts contains the text. tap waits for the text and then clicks it with
 * clickComposeText.
 */
package com.jaltevio.podcast

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.solrodor.news.clickComposeText
import com.solrodor.news.composeTexts
import com.solrodor.news.registerPodcastAudio
import com.solrodor.news.startApp
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PodcastTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun thePodcastTopicShowsTheServedPodcasts() {
        val activity = startSport()

        // Both podcasts served for the sport topic must appear in the list.
        waitFor(activity, "Matchday Talk")
        waitFor(activity, "The Long Run")
    }

    @Test
    fun anEpisodeOpensFromItsPodcastWithItsTitleDateAndDuration() {
        val activity = startSport()
        tap(activity, "Matchday Talk")
        tap(activity, "A late winner and a title race")

        // The episode's meta line joins its date and its length in minutes with a bullet.
        waitFor(activity, "14 Dec 2026 • 31 min")
        waitFor(activity, "Play episode")
    }

    private fun startSport(): Activity {
        startApp()
        // Audio is registered after the app starts and before the topic screen is built.
        registerPodcastAudio(news.server.url, news.dataDir)
        val intent = SingleTopicActivity.newIntent(ApplicationProvider.getApplicationContext(), "sport", "Sport")
        return Robolectric.buildActivity(SingleTopicActivity::class.java, intent).setup().get()
    }

    private fun tap(activity: Activity, text: String) {
        waitFor(activity, text)
        // clickComposeText reports whether anything was clicked, so a text that was shown but
        // could not be clicked fails here.
        assertTrue(clickComposeText(activity.window.decorView, text))
    }

    /** Runs the main looper, frames included, until the screen shows the text. */
    private fun waitFor(activity: Activity, text: String) {
        // Up to 200 rounds of 20 ms looper time plus a 10 ms sleep, about 4 s of looper time in
        // all.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (text in composeTexts(activity.window.decorView)) return
            Thread.sleep(10)
        }
        // One last search after the rounds run out, failing with every text on screen in the
        // message.
        assertTrue("Timed out waiting for \"$text\" in ${composeTexts(activity.window.decorView)}", text in composeTexts(activity.window.decorView))
    }
}
