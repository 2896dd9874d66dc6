/*
 * Robolectric tests that launch the main screen with a VIEW intent for a link and check which
 * activity, if any, it starts next. Each case drains the main looper after setup, so routing done
 * through posted work has finished before the check. Site article links start the single-article
 * screen with the slug's number as its id. Off-site or non-web links start nothing. Other site
 * pages relaunch the launcher intent with clear-top. Auth links of no known type open in the
 * in-app web view.
 */
package app.navigation

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaltevio.article.single.SingleArticleActivity
import com.solrodor.news.R
import com.solrodor.news.startApp
import com.solrodor.news.ui.externallink.ExternalLinkActivity
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Links (resource `deep_link_domains`: example.com) that a browser or another app opens in the main
 * screen. The reset-password destination is not in the main
 * graph yet, so its links have nothing to show.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() = startApp()

    /** Opens [link] in the main screen and returns the screen and the intent it started, if any. */
    private fun open(link: String): Pair<MainMirrorActivity, Intent?> {
        // An explicit intent to the main screen carries the link as its data.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link), context, MainMirrorActivity::class.java)
        val activity = Robolectric.buildActivity(MainMirrorActivity::class.java, intent).setup().get()
        // Idling runs posted work so a start made after setup is recorded. nextStartedActivity
        // also takes that intent off the shadow's queue.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun articleLinkOnTheSiteOpensTheArticle() {
        // Scheme and host match without regard to case, and the www prefix is accepted. A trailing
        // slash and query leave the id as the number ending the slug.
        for ((link, id) in listOf(
            "https://example.com/news/some-headline-12345678" to "12345678",
            "HTTP://www.Example.com/sport/a-match-87654321/?utm_source=app" to "87654321"
        )) {
            val started = open(link).second
            assertEquals(link, SingleArticleActivity::class.java.name, started?.component?.className)
            assertEquals(link, id, started?.getStringExtra(SingleArticleActivity.EXTRA_ARTICLE_ID))
        }
    }

    @Test
    fun linkOffTheSiteOrNotOnTheWebIsIgnored() {
        // A different domain, a domain that only ends with the site's name, and a non-http scheme
        // must all be refused.
        for (link in listOf(
            "https://other.org/news/some-headline-12345678",
            "https://notexample.com/news/some-headline-12345678",
            "ftp://example.com/news/some-headline-12345678"
        )) {
            val (activity, started) = open(link)
            assertNull(link, started)
            // Beyond starting nothing, the main screen must stay on its My News tab.
            assertEquals(link, R.id.navigationMyNews, activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId)
        }
    }

    @Test
    fun otherPageOfTheSiteOpensHome() {
        val started = open("https://example.com/sport").second!!

        // filterEquals compares action, data, type, component and categories but not flags or
        // extras, so the clear-top flag is checked on its own below.
        assertTrue(started.filterEquals(context.packageManager.getLaunchIntentForPackage(context.packageName)!!))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun authLinkOfNoKnownTypeOpensTheLinkInTheWebView() {
        // Both an unknown vtype and no query at all fall back to the web view, which gets the link
        // unchanged in its extra.
        for (link in listOf("https://example.com/auth?vtype=other&vtoken=abc", "https://example.com/auth")) {
            val started = open(link).second
            assertEquals(link, ExternalLinkActivity::class.java.name, started?.component?.className)
            assertEquals(link, link, started?.getStringExtra("EXTERNAL_ARTICLE_URL"))
        }
    }
}
