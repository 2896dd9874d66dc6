package com.jaltevio.discover

import android.app.Application
import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
// The app starts after the NewsService rule has pointed its news endpoint at the stand-in
@LazyApplication(LazyApplication.LazyLoad.ON)
class DiscoverTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun discoverShortcutShowsTheServedDiscoverList() {
        val activity = launchShortcut(".discover")

        assertEquals(R.id.navigationDiscover, activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId)
        waitUntil("the discover list") { discoverNames(activity) == listOf("Culture", "News", "Sport", "Business") }
    }

    @Test
    fun signedOutTapOnAddShowsTheLoginPrompt() {
        val activity = launchShortcut(".discover")
        waitUntil("the discover list") { discoverNames(activity).isNotEmpty() }

        list(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.btnDiscoverTopic)!!.performClick()

        waitUntil("the login prompt") { activity.supportFragmentManager.findFragmentByTag("login_prompt") != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("login_prompt"))
    }

    private fun launchShortcut(id: String): MainMirrorActivity {
        startApp()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val intent: Intent = ShortcutManagerCompat.getDynamicShortcuts(context).single { it.id == id }.intent
        return Robolectric.buildActivity(MainMirrorActivity::class.java, intent).setup().get()
    }

    private fun list(activity: MainMirrorActivity) = activity.findViewById<RecyclerView>(R.id.recycler)!!

    private fun discoverNames(activity: MainMirrorActivity): List<String> =
        activity.findViewById<RecyclerView>(R.id.recycler)?.let { texts(it) }.orEmpty()
}
