/*
 * Drives SingleTopicActivity against the NewsService rule's server, which serves a fresh copy of
 * the data files for each test, and reads the list through texts() from TopicsPagerTest.kt. Each
 * test builds the intent, calls startApp and only then builds the activity, and it polls with
 * waitUntil because teasers arrive over the network and are delivered on the main looper. The
 * refresh tests call the layout's refresh listener directly through pullToRefresh. The paging test
 * rewrites the articles file before the first request, so page sizes can be counted.
 */
package com.jaltevio.topic

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.solrodor.news.startApp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import podcastplayer.PodcastMiniPlayerFragment

@RunWith(RobolectricTestRunner::class)
// The app starts after the NewsService rule has pointed its news endpoint at the stand-in
@LazyApplication(LazyApplication.LazyLoad.ON)
class SingleTopicTest {
    /**
     * Applied around each test: before() copies the data and starts the server, and after() stops
     * it and deletes the copy, so a test's edits never reach another test.
     */
    @get:Rule
    val news = NewsService()

    @Test
    fun showsTheTopicsTitleAndTeasers() {
        val activity = start("culture", "Culture")

        // The expected title comes from the copied default data, so this wait depends on those
        // files.
        waitUntil("the culture teasers") { teaserTitles(activity).firstOrNull() == "Gallery reopens with a summer exhibition" }
        assertEquals("Culture", activity.title.toString())
    }

    @Test
    fun refreshBringsANewArticleToTheTopAndShowsTheNewArticlesButton() {
        val activity = start("news", "News")
        waitUntil("the news teasers") { teaserTitles(activity).firstOrNull() == "City council approves new cycle lanes" }
        // After the first load the new-articles button stays hidden; the next test shows it
        // appears only when a refresh brings an article not shown before.
        val button = activity.findViewById<View>(R.id.includeTopicNewArticles)!!
        assertEquals(View.GONE, button.visibility)

        // publish inserts the article at the front of the JSON array in articles_news.json, so the
        // next fetch returns it first.
        news.publish("news", "news-0", "Bridge reopens after repairs")
        pullToRefresh(activity.findViewById(R.id.srlTopic)!!)

        waitUntil("the new article on top") { teaserTitles(activity).firstOrNull() == "Bridge reopens after repairs" }
        waitUntil("the new-articles button") { button.visibility == View.VISIBLE }
    }

    @Test
    fun refreshWithNothingNewKeepsTheTeasersAndShowsNoNewArticlesButton() {
        val activity = start("news", "News")
        waitUntil("the news teasers") { teaserTitles(activity).firstOrNull() == "City council approves new cycle lanes" }
        // Snapshot taken before the refresh, compared with the list afterwards.
        val shown = teaserTitles(activity)
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.srlTopic)!!

        pullToRefresh(layout)

        // The titles are not expected to change, so the end of refreshing is the only signal that
        // the answer has been handled.
        waitUntil("the refresh to end") { !layout.isRefreshing }
        assertEquals(shown, teaserTitles(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.includeTopicNewArticles)!!.visibility)
    }

    @Test
    fun scrollingToTheEndOfAPageShowsTheNextTeasers() {
        // 25 articles replace the copied file before the activity starts; the wait below expects a
        // first page of 20, so loading the next page must add the other 5.
        val articles = (1..25).joinToString(",", "[", "]") { """{"id": "n$it", "title": "Story $it", "url": "https://www.example.com/news/n$it"}""" }
        File(news.dataDir, "articles_news.json").writeText(articles)
        val activity = start("news", "News")
        waitUntil("the first page") { activity.findViewById<RecyclerView>(R.id.rvTopic)?.adapter?.itemCount == 20 }
        val list = activity.findViewById<RecyclerView>(R.id.rvTopic)!!

        // Scrolling far past the list's height reaches its end, which should load the next page.
        list.scrollBy(0, 100_000)

        waitUntil("the next page") { list.adapter?.itemCount == 25 }
    }

    @Test
    fun recreationKeepsOneMiniPlayer() {
        startApp()
        val intent = SingleTopicActivity.newIntent(ApplicationProvider.getApplicationContext(), "news", "News")
        // recreate() destroys and rebuilds the activity; the count below catches a mini player
        // restored from saved state plus another one added anew.
        val controller = Robolectric.buildActivity(SingleTopicActivity::class.java, intent).setup().recreate()
        waitUntil("the news teasers") { teaserTitles(controller.get()).isNotEmpty() }

        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is PodcastMiniPlayerFragment })
    }

    private fun start(topicKey: String, title: String): SingleTopicActivity {
        val intent = SingleTopicActivity.newIntent(ApplicationProvider.getApplicationContext(), topicKey, title)
        startApp()
        return Robolectric.buildActivity(SingleTopicActivity::class.java, intent).setup().get()
    }

    /**
     * Empty while the RecyclerView is not yet found, so waitUntil conditions can run before the
     * layout exists.
     */
    private fun teaserTitles(activity: SingleTopicActivity): List<String> =
        activity.findViewById<RecyclerView>(R.id.rvTopic)?.let { texts(it) }.orEmpty()

    /** What the swipe gesture ends in: the layout's refresh listener is called. */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        // mListener is SwipeRefreshLayout's private field, read by reflection; if the library
        // renames it, getDeclaredField throws NoSuchFieldException.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
