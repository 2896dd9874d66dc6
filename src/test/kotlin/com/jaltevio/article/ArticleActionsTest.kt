/*
 * Robolectric tests of the article screen's actions, run with the NewsService rule in place and
 * the application loaded lazily. Each test starts the app and opens the single-article screen for
 * an article id. The shared click helper then scrolls the article's list until a view with the
 * given text shows, and taps it. Results are read from the shadow's queue of started activities or
 * from the fragment manager. Where the screen reacts after the tap, waitUntil polls until the
 * result appears.
 */
package com.jaltevio.article

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.article.fragment.ArticleFragment
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.gallery.list.PhotoGalleryActivity
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.startApp
import org.junit.Assert.assertEquals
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
class ArticleActionsTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun shareHandsTheSystemASendIntentWithTheArticlesLink() {
        // The share link checked below must end in this id, "101".
        val activity = start("101")

        click(activity, activity.getString(R.string.article_share))

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text only has to contain the article's web link; other text around it is
        // allowed.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://www.example.com/news/city-council-approves-new-cycle-lanes-101"))
    }

    @Test
    fun aTagOpensTheSingleTopicScreenForItsTopic() {
        val activity = start("201")

        click(activity, "Football")

        // peekNextStartedActivity leaves the intent queued, so the read just after still gets it.
        waitUntil("the topic screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SingleTopicActivity::class.java.name, started.component!!.className)
        // The tag's label, "Football", is what the topic screen receives as its topic key.
        assertEquals("Football", started.getStringExtra("topic_key"))
    }

    @Test
    fun saveWhileSignedOutShowsTheSignInPrompt() {
        val activity = start("101")

        // Nothing signs in during this test, so the save is made while signed out.
        click(activity, activity.getString(R.string.save))

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.flArticle) as ArticleFragment
        // The prompt is a child of the article fragment, found by the auth container's tag.
        waitUntil("the sign-in prompt") { fragment.childFragmentManager.findFragmentByTag(AuthContainerFragment.TAG) != null }
    }

    @Test
    fun theGalleryOpensWithTheArticlesImages() {
        val activity = start("101")

        // The label is the gallery string formatted with the count 2. The tap goes to the label's
        // parent view rather than the text itself.
        click(activity, activity.getString(R.string.article_gallery, 2)) { it.parent as View }

        waitUntil("the gallery") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoGalleryActivity::class.java.name, started.component!!.className)
        // The started intent is used to build and set up the gallery here. The test then waits
        // until the gallery's texts include both captions.
        val gallery = Robolectric.buildActivity(PhotoGalleryActivity::class.java, started).setup().get()
        waitUntil("the gallery's photos") { texts(gallery).containsAll(listOf("First view", "Second view")) }
    }

    private fun start(articleId: String): SingleArticleActivity {
        val intent = SingleArticleActivity.createIntent(ApplicationProvider.getApplicationContext(), articleId)
        startApp()
        return Robolectric.buildActivity(SingleArticleActivity::class.java, intent).setup().get()
    }
}

/** Scrolls the article's list until a view with [text] shows, then taps it. */
fun click(activity: SingleArticleActivity, text: String, target: (View) -> View = { it }) {
    val list = activity.findViewById<RecyclerView>(R.id.rvArticle)!!
    // Waits for more than one adapter item, so the article's content has been bound beyond a first
    // row.
    waitUntil("the article's content") { (list.adapter?.itemCount ?: 0) > 1 }
    var found: View? = null
    // Scrolls one position at a time and idles the looper so newly visible rows are laid out
    // before each search. The loop stops at the first match.
    for (position in 0 until list.adapter!!.itemCount) {
        list.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        found = find(list, text)
        if (found != null) break
    }
    // Fails with the sought text in its message when no position showed it. The looper is then
    // idled so the click's effects have run before the caller checks them.
    target(checkNotNull(found) { "No view shows $text" }).performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/**
 * Depth-first search for a TextView whose whole text equals the given text. A partial match does
 * not count, and the first match in child order wins.
 */
private fun find(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
    return null
}
