/*
 * Tests the main screen's topics pager (MainMirrorActivity with a TopicsPagerFragment in its nav
 * host) against the NewsService rule's server: the served topics become tabs, and the current
 * tab's TopicFragment lists teasers. To reach the error states, tests stop the server, restart it
 * or delete a data file, then retry through the "Try again" buttons that findButton locates.
 * page() finds the current topic's fragment by the tag "f" plus its topic id. restartApp clears
 * the Hilt component, so the next start builds new singletons. The shared helpers texts and
 * findButton at the end are also used by SingleTopicTest.
 */
package com.jaltevio.topic

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jaltevio.topic.ui.page.TopicFragment
import com.jaltevio.topic.ui.pager.TopicsPagerFragment
import com.jaltevio.topic.ui.pager.TopicsStateView
import androidx.navigation.fragment.NavHostFragment
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import com.solrodor.news.startApp
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
// The app starts after the NewsService rule has pointed its news endpoint at the stand-in
@LazyApplication(LazyApplication.LazyLoad.ON)
class TopicsPagerTest {
    /**
     * Each test gets its own copy of the data and its own server, and both are removed after the
     * test.
     */
    @get:Rule
    val news = NewsService()

    @Test
    fun topicsAndTeasersLoadFromTheService() {
        val activity = start().get()

        // The tab order must match the order of the topics in the default data.
        waitUntil("the topics") { tabTexts(activity) == listOf("News", "Sport", "Business") }
        waitUntil("the first topic's teasers") { teaserTitles(activity).firstOrNull() == "City council approves new cycle lanes" }
        assertEquals(View.GONE, activity.findViewById<TopicsStateView>(R.id.stateView)!!.visibility)
    }

    @Test
    fun errorStateAndRetry() {
        // The server is stopped before the app starts, so the first topics request fails and the
        // state view shows its error.
        news.stop()
        val activity = start().get()
        val stateView = activity.findViewById<TopicsStateView>(R.id.stateView)!!

        waitUntil("the error state") { texts(stateView).contains("The topics could not be loaded") }

        // restart binds the same port, so the endpoint set in before() still reaches the server.
        news.restart()
        // findButton matches on exact text and throws NoSuchElementException when nothing under
        // the state view has it.
        stateView.findButton("Try again").performClick()
        waitUntil("the topics after retry") { tabTexts(activity) == listOf("News", "Sport", "Business") }
        assertEquals(View.GONE, stateView.visibility)
    }

    @Test
    fun topicRestoredAfterRecreation() {
        val controller = start()
        waitUntil("the topics") { tabTexts(controller.get()).size == 3 }
        // smoothScroll false jumps to position 2 at once, with no animation to run.
        controller.get().findViewById<ViewPager2>(R.id.vpTopicsPager)!!.setCurrentItem(2, false)
        waitUntil("the business teasers") { teaserTitles(controller.get()).firstOrNull() == "High street sales rise for a third month" }

        // The new activity gets the old one's saved state, from which the pager should return to
        // item 2.
        controller.recreate()

        val pager = controller.get().findViewById<ViewPager2>(R.id.vpTopicsPager)!!
        // Both conditions are needed: the topics must be loaded again before position 2 exists,
        // and only then can the current item be checked.
        waitUntil("the restored topic") { pager.adapter?.itemCount == 3 && pager.currentItem == 2 }
        assertEquals("Business", controller.get().findViewById<TabLayout>(R.id.tlTopicsPager)!!.let { it.getTabAt(it.selectedTabPosition)!!.text })
    }

    @Test
    fun restartWithoutNetworkShowsTheStoredTopicsAndTeasers() {
        val first = start()
        waitUntil("the first topic's teasers") { teaserTitles(first.get()).firstOrNull() == "City council approves new cycle lanes" }
        // The first activity goes through its whole teardown, so nothing of it stays alive during
        // the second start.
        first.pause().stop().destroy()

        // With the server down and the app's singletons rebuilt, whatever is shown can only come
        // from what the first start stored locally.
        news.stop()
        restartApp()
        val activity = start().get()

        waitUntil("the stored topics") { tabTexts(activity) == listOf("News", "Sport", "Business") }
        waitUntil("the stored teasers") { teaserTitles(activity).firstOrNull() == "City council approves new cycle lanes" }
        assertEquals(View.GONE, activity.findViewById<TopicsStateView>(R.id.stateView)!!.visibility)
    }

    @Test
    fun articlesFailingForOneTopicShowThePagesErrorAndRetry() {
        // Only this topic's articles file is removed, so the topics still load and only the News
        // page fails.
        val articles = File(news.dataDir, "articles_news.json")
        // The contents are kept so the file can be written back before the retry.
        val served = articles.readText()
        articles.delete()
        val activity = start().get()

        waitUntil("the topics") { tabTexts(activity) == listOf("News", "Sport", "Business") }
        // page() is null until the pager has a current fragment, and orEmpty turns that into an
        // empty list, so the condition simply waits.
        waitUntil("the page's error") { "The articles could not be loaded" in page(activity)?.view?.let { texts(it) }.orEmpty() }

        articles.writeText(served)
        page(activity)!!.requireView().findButton("Try again").performClick()
        waitUntil("the teasers after retry") { teaserTitles(activity).firstOrNull() == "City council approves new cycle lanes" }
    }

    /** A new process: the app's singletons (repositories, local store, news client) are made anew. */
    private fun restartApp() {
        val manager = (ApplicationProvider.getApplicationContext<Application>() as GeneratedComponentManagerHolder).componentManager()
        // Sets Hilt's private component field to null by reflection, so the next entry point
        // lookup builds a new component.
        manager.javaClass.getDeclaredField("component").apply { isAccessible = true }.set(manager, null)
    }

    private fun start(): ActivityController<MainMirrorActivity> {
        // startApp runs before the activity is built, so the initializers and the media service
        // binding are ready when it is created.
        startApp()
        return Robolectric.buildActivity(MainMirrorActivity::class.java).setup()
    }

    /**
     * Titles in tab order; the !! fails at once if the tab layout is missing.
     */
    private fun tabTexts(activity: MainMirrorActivity): List<String> =
        activity.findViewById<TabLayout>(R.id.tlTopicsPager)!!.let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    private fun teaserTitles(activity: MainMirrorActivity): List<String> =
        page(activity)?.view?.findViewById<RecyclerView>(R.id.rvTopic)?.let { texts(it) }.orEmpty()

    /** The current topic's page. */
    private fun page(activity: MainMirrorActivity): TopicFragment? {
        val pager = activity.pager()
        // Either null makes callers treat the page as not yet there, instead of failing.
        val id = pager.adapter?.getTopicId(pager.viewPager?.currentItem ?: return null) ?: return null
        // as? gives null when no fragment has that tag or it is of another type.
        return pager.childFragmentManager.findFragmentByTag("f$id") as? TopicFragment
    }
}

/**
 * The primary navigation fragment is the nav host's current destination; the cast throws
 * ClassCastException when another destination is shown.
 */
private fun MainMirrorActivity.pager(): TopicsPagerFragment =
    (supportFragmentManager.findFragmentById(com.solrodor.news.R.id.frMainNavHost) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as TopicsPagerFragment

/**
 * Collects text depth first in child order, keeping only shown, non-blank TextViews, so button
 * labels are included and hidden views are left out.
 */
internal fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { view.isShown && it.isNotBlank() }
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Depth-first search for a TextView whose text equals the given one; visibility is not checked.
 */
internal fun View.findButton(text: String): View {
    if (this is TextView && this.text.toString() == text) return this
    // runCatching turns a child's NoSuchElementException into a failed result, so the loop goes on
    // to the next child; a match returns from findButton itself.
    if (this is android.view.ViewGroup) for (i in 0 until childCount) runCatching { return getChildAt(i).findButton(text) }
    // Reached when neither this view nor any of its descendants matches.
    throw NoSuchElementException(text)
}
