/*
 * Checks the discover list and the My News tabs filled from the data the NewsService rule serves,
 * both signed in and signed out, reached through dynamic shortcuts. launchShortcut runs
 * beforeStart between startApp and building the activity, and toggle taps a discover row's add
 * button. myNewsTabs and discoverNames return empty lists while their views are absent, so
 * waitLong can poll them. waitLong is internal, so other tests in the module can use it too.
 */
package com.jaltevio.discover

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
// The app starts after the NewsService rule has pointed its news endpoint at the stand-in
@LazyApplication(LazyApplication.LazyLoad.ON)
class DiscoverTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun discoverShortcutShowsTheServedDiscoverListAndMyNewsItsTabsAfterIt() {
        val activity = launchShortcut(".discover")

        assertEquals(R.id.navigationDiscover, activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId)
        // Both the names and their order in the served list must match exactly.
        waitLong("the discover list") { discoverNames(activity) == listOf("Culture", "News", "Sport", "Business") }
        activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId = R.id.navigationMyNews
        // Culture is not among the My News tabs until a signed-in reader adds it.
        waitLong("My News's tabs") { myNewsTabs(activity) == listOf("News", "Sport", "Business") }
    }

    @Test
    fun signedInTapAddsTheTopicToMyNews() {
        val activity = launchShortcut(".my_news") { signIn("discover@example.com") }
        waitLong("My News's tabs") { myNewsTabs(activity) == listOf("News", "Sport", "Business") }
        activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId = R.id.navigationDiscover
        // Culture heads the list, so toggling position 0 adds Culture.
        waitLong("the discover list") { discoverNames(activity).firstOrNull() == "Culture" }

        toggle(activity, 0)

        waitLong("the topic added") { activity.getString(R.string.snackbar_topic_added) in texts(activity.window.decorView) }
        activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId = R.id.navigationMyNews
        // The added topic appears as the last tab, after the three already present.
        waitLong("Culture among My News's tabs") { myNewsTabs(activity) == listOf("News", "Sport", "Business", "Culture") }
    }

    @Test
    fun signedOutTapOnAddOpensTheSignIn() {
        val activity = launchShortcut(".discover")
        waitLong("the discover list") { discoverNames(activity).isNotEmpty() }

        toggle(activity, 0)

        // When signed out, the same tap opens the sign-in sheet instead of adding the topic.
        waitLong("the sign-in sheet") { activity.supportFragmentManager.findFragmentByTag(AuthContainerFragment.TAG) != null }
    }

    @Test
    fun signingInFromTheSheetReloadsTheList() {
        val activity = launchShortcut(".discover")
        waitLong("the discover list") { discoverNames(activity).firstOrNull() == "Culture" }
        toggle(activity, 0)
        waitLong("the sign-in sheet") { activity.supportFragmentManager.findFragmentByTag(AuthContainerFragment.TAG) != null }
        // The load that the sheet's opening started ends before the list changes
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

        // The served discover.json is rewritten after the first load, so only a reload made after
        // sign-in can show "Arts".
        val list = File(news.dataDir, "discover.json")
        list.writeText(list.readText().replace("\"Culture\"", "\"Arts\""))
        // signIn is called directly, not through the sheet's form.
        signIn("discover-sheet@example.com")

        waitLong("the list of the signed-in user") { discoverNames(activity).firstOrNull() == "Arts" }
    }

    private fun launchShortcut(id: String, beforeStart: () -> Unit = {}): MainMirrorActivity {
        startApp()
        beforeStart()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val intent: Intent = ShortcutManagerCompat.getDynamicShortcuts(context).single { it.id == id }.intent
        return Robolectric.buildActivity(MainMirrorActivity::class.java, intent).setup().get()
    }

    private fun toggle(activity: MainMirrorActivity, position: Int) {
        // The row must already be laid out, or the !! fails.
        val row = activity.findViewById<RecyclerView>(R.id.recycler)!!.findViewHolderForAdapterPosition(position)!!.itemView
        row.findViewById<View>(R.id.btnDiscoverTopic)!!.performClick()
    }

    private fun myNewsTabs(activity: MainMirrorActivity): List<String> =
        activity.findViewById<TabLayout>(R.id.tlTopicsPager)?.let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }.orEmpty()

    private fun discoverNames(activity: MainMirrorActivity): List<String> =
        activity.findViewById<RecyclerView>(R.id.recycler)?.let { texts(it) }.orEmpty()
}

/** [waitUntil] with four times its time, for answers that come from other threads on a busy machine. */
internal fun waitLong(what: String, condition: () -> Boolean) {
    // runCatching swallows a failed wait, so up to three failures pass silently; the final call
    // lets its failure through. That makes four waits in all before the test fails.
    repeat(3) { if (runCatching { waitUntil(what, condition) }.isSuccess) return }
    waitUntil(what, condition)
}
