/*
 * Opens the main activity through its dynamic shortcuts and checks the bookmarks tab. It covers
 * the signed-out message, a saved list whose delete can be undone, and a tap after the fragment's
 * view is rebuilt that must open an article only once. launchShortcut starts the app and runs
 * beforeStart, so the sign-in and stored articles exist before the activity is built. It then
 * takes the intent of the shortcut with the given id. Saved articles are written both to
 * NewsLocalStore and to SavedArticlesRepository.
 */
package com.jaltevio.bookmarks

import android.app.Application
import android.view.View
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.news.local.NewsLocalStore
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.findButton
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import androidx.navigation.fragment.NavHostFragment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import saved.SavedArticlesRepository

@RunWith(RobolectricTestRunner::class)
// The app starts after the NewsService rule has pointed its news endpoint at the stand-in
@LazyApplication(LazyApplication.LazyLoad.ON)
class BookmarksTest {
    @get:Rule
    val news = NewsService()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun bookmarksShortcutShowsTheLoggedOutState() {
        val activity = launchShortcut(".bookmarks")

        // The shortcut selects the bookmarks tab immediately, so this is asserted without waiting.
        assertEquals(R.id.navigationBookmarks, activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId)
        waitUntil("the logged-out state") { activity.getString(R.string.bookmarks_login) in texts(activity.window.decorView) }
    }

    @Test
    fun savedArticlesShowAndADeleteCanBeUndone() {
        val saved = listOf(ArticleUi("s1", "Saved story one", "https://www.example.com/news/s1"), ArticleUi("s2", "Saved story two", "https://www.example.com/news/s2"))
        val activity = launchShortcut(".bookmarks") {
            signIn("bookmarks@example.com")
            NewsLocalStore(app).saveArticles("news", saved)
            // saveArticle is called through runBlocking, so each write completes before the
            // activity starts.
            runBlocking { saved.forEach { SavedArticlesRepository(app).saveArticle(it) } }
        }
        val list = activity.findViewById<RecyclerView>(R.id.teaserList)!!
        waitUntil("the saved articles") { texts(list).containsAll(listOf("Saved story one", "Saved story two")) }

        shadowOf(activity).clickMenuItem(R.id.action_bookmarks_edit)
        // In this list, position 1 holds the first saved story, as the removal check below
        // confirms.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil("the delete button") { activity.findViewById<View>(R.id.fabBookmarksDelete)!!.isShown }
        activity.findViewById<View>(R.id.fabBookmarksDelete)!!.performClick()

        waitUntil("the article removed") { "Saved story one" !in texts(list) && "Saved story two" in texts(list) }
        // The undo button is found by its text anywhere in the window.
        activity.window.decorView.findButton(activity.getString(R.string.bookmarks_undo)).performClick()
        waitUntil("the article back") { texts(list).containsAll(listOf("Saved story one", "Saved story two")) }
    }

    @Test
    fun aTapAfterTheViewIsMadeAgainOpensTheArticleOnce() {
        val saved = ArticleUi("s3", "Saved story three", "https://www.example.com/news/s3")
        val activity = launchShortcut(".bookmarks") {
            signIn("bookmarks-view@example.com")
            NewsLocalStore(app).saveArticles("news", listOf(saved))
            runBlocking { SavedArticlesRepository(app).saveArticle(saved) }
        }
        // The fragment stays while its view goes and comes back, as on a return from the back stack
        val fragment = (activity.supportFragmentManager.findFragmentById(com.solrodor.news.R.id.frMainNavHost) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // right away, while the fragment object itself stays.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.teaserList)!!
        waitUntil("the saved article") { "Saved story three" in texts(list) }

        // As in the list above, position 1 holds the first saved story.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil("the article opened") { shadowOf(activity).peekNextStartedActivity() != null }

        // Taking one started activity and then finding none left means the tap launched exactly
        // one, so a click handled twice would fail here.
        assertNotNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun launchShortcut(id: String, beforeStart: () -> Unit = {}): MainMirrorActivity {
        startApp()
        beforeStart()
        // single throws if no shortcut, or more than one, has this id.
        val intent = ShortcutManagerCompat.getDynamicShortcuts(app).single { it.id == id }.intent
        return Robolectric.buildActivity(MainMirrorActivity::class.java, intent).setup().get()
    }
}
