/*
 * Robolectric tests that start MainMirrorActivity from the launcher intent, a dynamic shortcut, a
 * VIEW intent and a recreation. Each test calls startApp before building the activity, then idles
 * the main looper so work posted during creation has run before anything is asserted. They check
 * the bottom navigation's titles and selected item, the number of mini player fragments, and the
 * activity started for an article link.
 */
package com.solrodor.news.ui.topic.main.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaltevio.article.single.SingleArticleActivity
import com.solrodor.news.R
import com.solrodor.news.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import podcastplayer.PodcastMiniPlayerFragment

/**
 * The launcher's main screen. It needs the application (MirrorApp), TopicsPagerFragment and the other
 * parts of the app that the main screen hosts.
 */
@RunWith(RobolectricTestRunner::class)
class MainMirrorActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The !! fails the test at once if the package declares no launcher activity.
     */
    private fun launcherIntent() = context.packageManager.getLaunchIntentForPackage(context.packageName)!!

    private fun launch(intent: Intent): MainMirrorActivity {
        startApp()
        // The idle comes after setup(), so messages posted in onCreate/onResume have run before
        // the caller looks at the views.
        return Robolectric.buildActivity(MainMirrorActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun MainMirrorActivity.bottomNav() = findViewById<BottomNavigationView>(R.id.bnvMain)!!

    @Test
    fun launcherOpensTheMainScreenOnMyNews() {
        val intent = launcherIntent()
        // The launcher entry itself must name this activity; otherwise the rest of the test would
        // exercise a different screen.
        assertEquals(MainMirrorActivity::class.java.name, intent.component?.className)

        val bottomNav = launch(intent).bottomNav()

        // Lists are compared in order, so reordering the menu items fails this even with the same
        // four titles.
        assertEquals(listOf("My News", "Discover", "Bookmarks", "My Account"), bottomNav.menu.children.map { it.title.toString() }.toList())
        assertEquals(R.id.navigationMyNews, bottomNav.selectedItemId)
    }

    @Test
    fun recreationKeepsOneMiniPlayer() {
        startApp()
        // recreate() rebuilds the activity from saved state; the count would be 2 if a restored
        // mini player and a newly added one both stayed.
        val controller = Robolectric.buildActivity(MainMirrorActivity::class.java, launcherIntent()).setup().recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is PodcastMiniPlayerFragment })
    }

    @Test
    fun myNewsShortcutOpensMyNews() {
        // single throws when no shortcut, or more than one, has this id.
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(context).single { it.id == ".my_news" }

        assertEquals(R.id.navigationMyNews, launch(shortcut.intent).bottomNav().selectedItemId)
    }

    @Test
    fun viewIntentReachesTheLinkDispatcher() {
        val intent = Intent(context, MainMirrorActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .putExtra("articleID", "12345")

        // nextStartedActivity is null when nothing was started; the safe calls below make that an
        // assertion failure rather than a crash.
        val started = shadowOf(launch(intent)).nextStartedActivity

        assertEquals(SingleArticleActivity::class.java.name, started?.component?.className)
        assertEquals("12345", started?.getStringExtra(SingleArticleActivity.EXTRA_ARTICLE_ID))
    }
}
