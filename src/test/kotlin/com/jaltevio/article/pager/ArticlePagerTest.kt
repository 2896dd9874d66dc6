/*
 * Exercises ArticleDetailActivity, which pages through a topic's teasers in a ViewPager2 opened at
 * a given position. Each test starts the app and builds the activity from a topic key, topic name
 * and teaser position. Most tests then open the bottom toolbar through the FAB and tap bookmark,
 * share or comments. The others check the offline message or the position handed back on back.
 * Page contents are read from each page fragment's tag, and the local texts helper ignores
 * visibility, unlike the package's activity-based one.
 */
package com.jaltevio.article.pager

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticlePagerTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun opensAtTheGivenTeaserAndReturnsThePositionShownOnBack() {
        // Position 2 is the third teaser, and the pager must open there rather than at the first
        // page.
        val activity = start(position = 2).get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        waitUntil("the third article") { pageTexts(activity, 2).contains("Storm warning issued for the coast") }
        assertEquals(2, pager.currentItem)

        // Moving to the fourth page sets the position that back is expected to hand back.
        pager.currentItem = 3
        waitUntil("the fourth article") { pageTexts(activity, 3).contains("New hospital wing opens to patients") }
        // Back finishes the activity with RESULT_OK and the shown position under
        // SCROLL_POSITION_KEY. The -1 below only marks a missing extra.
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra(ArticleDetailActivity.SCROLL_POSITION_KEY, -1))
    }

    @Test
    fun bookmarkWhileSignedOutShowsTheLoginPrompt() {
        val activity = openToolbar(start(position = 0).get())

        activity.findViewById<View>(R.id.article_detail_bottom_toolbar_bookmarks)!!.performClick()

        // The login prompt is a dialog outside the activity's view tree, so ShadowDialog is used
        // to find it.
        waitUntil("the login prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(texts(prompt.window!!.decorView).contains(activity.getString(R.string.article_login_prompt)))
    }

    @Test
    fun bookmarkWhileSignedInTogglesTheBookmarkAndSaysSo() {
        val controller = start(position = 0)
        // Sign-in happens after the activity is built but before the toolbar opens, so the
        // bookmark tap sees a signed-in session.
        signIn("pager-reader@example.com")
        val activity = openToolbar(controller.get())
        val bookmark = activity.findViewById<View>(R.id.article_detail_bottom_toolbar_bookmarks)!!

        bookmark.performClick()
        waitUntil("the bookmarked message") { texts(activity.window.decorView).contains(activity.getString(R.string.teaser_list_bookmarked)) }
        // isActivated is how the bookmark view shows that the current article is bookmarked.
        assertTrue(bookmark.isActivated)
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        // The bookmark follows the shown page: it clears on page 1 and is set again on page 0.
        // This shows the state is kept per article, not per screen.
        pager.currentItem = 1
        waitUntil("the next article's bookmark, not set") { !bookmark.isActivated }
        pager.currentItem = 0
        waitUntil("the first article's bookmark again") { bookmark.isActivated }

        // A second tap on the same article removes the bookmark again.
        bookmark.performClick()
        waitUntil("the unbookmarked message") { texts(activity.window.decorView).contains(activity.getString(R.string.teaser_list_unbookmarked)) }
        assertFalse(bookmark.isActivated)
    }

    @Test
    fun shareSendsTheArticlesLink() {
        val activity = openToolbar(start(position = 1).get())

        activity.findViewById<View>(R.id.article_detail_bottom_toolbar_share)!!.performClick()

        waitUntil("the share sheet") { shadowOf(activity).peekNextStartedActivity() != null }
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the start of the link is checked, since the article's own path follows it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://www.example.com/news/"))
    }

    @Test
    fun commentsOpenThePanelWithTheServedCommentsAndBackClosesIt() {
        val activity = openToolbar(start(position = 0).get())

        activity.findViewById<View>(R.id.article_detail_bottom_toolbar_comments)!!.performClick()

        // This text comes from the comments served for the first article.
        waitUntil("the comments") { texts(activity.window.decorView).contains("Where will the delivery vans stop now?") }
        val panel = activity.findViewById<View>(R.id.comments_view_fragment)!!
        assertEquals(View.VISIBLE, panel.visibility)
        // While the panel is open, back closes it instead of finishing the activity.
        activity.onBackPressed()
        waitUntil("the panel to close") { panel.visibility == View.GONE }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun offlineShowsTheNetworkSnackbar() {
        // A null active network makes the app see no connection from the moment the activity
        // starts.
        val connectivity = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = start(position = 0).get()

        waitUntil("the offline message") { texts(activity.window.decorView).contains(activity.getString(R.string.offline_text)) }
    }

    /**
     * Returns the controller rather than the activity, so a test can sign in in between. setup has
     * already run the activity's whole start-up.
     */
    private fun start(position: Int): ActivityController<ArticleDetailActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ArticleDetailActivity::class.java)
            .putExtra("topic_key", "news")
            .putExtra("topic_name", "News")
            .putExtra("teaser_position", position)
        startApp()
        return Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
    }

    /** Waits for the articles, then taps the FAB, which opens the bottom toolbar. */
    private fun openToolbar(activity: ArticleDetailActivity): ArticleDetailActivity {
        // The toolbar's buttons act on the current article, so the pager must have pages before
        // the FAB is tapped.
        waitUntil("the articles") { activity.findViewById<ViewPager2>(R.id.pager)!!.adapter!!.itemCount > 0 }
        activity.findViewById<View>(R.id.article_detail_fab_layout)!!.performClick()
        waitUntil("the bottom toolbar") { activity.findViewById<View>(R.id.article_detail_bottom_layout)!!.visibility == View.VISIBLE }
        return activity
    }

    /**
     * FragmentStateAdapter tags each page fragment with "f" and its item id, which equals the
     * position under default ids. A page with no fragment or view yields an empty list.
     */
    private fun pageTexts(activity: ArticleDetailActivity, position: Int): List<String> =
        activity.supportFragmentManager.findFragmentByTag("f$position")?.view?.let { texts(it) }.orEmpty()

    /**
     * Takes any view, so it can also read a dialog's window. It collects every descendant's text
     * whether shown or not.
     */
    private fun texts(view: View): List<String> =
        when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
}
