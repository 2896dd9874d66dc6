/*
 * Checks what the article screen shows for served articles. A full article shows its title and
 * paragraphs, a premium article is cut off at its lock, an article rewritten on disk shows its
 * single paragraph, and an unknown id shows the empty state. Each test starts the app, builds
 * SingleArticleActivity for an id and polls the visible texts. The top-level texts function is
 * shared with the other article tests in this package.
 */
package com.jaltevio.article

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.startApp
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticleScreenTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun showsTheArticlesTitleAndParagraphsFromTheNewsService() {
        val activity = start("102")

        waitUntil("the article's first paragraph") {
            "Rail strike called off after late talks. Our reporter Jane Doe has the details of the story as it stands today." in texts(activity)
        }
        assertTrue("Rail strike called off after late talks" in texts(activity))
    }

    @Test
    fun premiumArticleShowsItsFirstItemsAndTheLockForTheUnpaidUser() {
        // Article 301 is premium and the reader here has not paid.
        val activity = start("301")

        waitUntil("the locked block") { activity.getString(R.string.premium_article_content_title) in texts(activity) }
        val shown = texts(activity)
        // The first item is shown while a later paragraph is not, which shows the content stops at
        // the lock.
        assertTrue("High street sales rise for a third month. Our reporter Priya Shah has the details of the story as it stands today." in shown)
        assertFalse("Local people said they would follow what happens next with interest." in shown)
    }

    @Test
    fun anArticleOfOneParagraphShowsIt() {
        // The rule's data directory holds one JSON file per article, and rewriting it before the
        // activity starts changes what is served for that id.
        val file = File(news.dataDir, "article_102.json")
        val paragraph = JSONObject().put("type", "paragraph").put("text", "Talks end with a deal.")
        // Only the content array is replaced, by one paragraph object, so every other field of the
        // article stays as served.
        file.writeText(JSONObject(file.readText()).put("content", JSONArray().put(paragraph)).toString())
        val activity = start("102")

        waitUntil("the one paragraph") { "Talks end with a deal." in texts(activity) }
    }

    @Test
    fun unknownArticleShowsTheEmptyState() {
        // No served article has id 999, so the screen has nothing to show but its empty state
        // view.
        val activity = start("999")

        waitUntil("the empty state") { activity.findViewById<View>(R.id.tvArticleEmpty)!!.visibility == View.VISIBLE }
    }

    private fun start(articleId: String): SingleArticleActivity {
        val intent = SingleArticleActivity.createIntent(ApplicationProvider.getApplicationContext(), articleId)
        startApp()
        return Robolectric.buildActivity(SingleArticleActivity::class.java, intent).setup().get()
    }
}

/** The texts that the screen shows. */
fun texts(activity: android.app.Activity): List<String> {
    val found = mutableListOf<String>()
    // Depth-first walk from the decor view that keeps texts in layout order and keeps duplicates.
    // A TextView that is not shown, or sits under a hidden parent, is left out.
    fun collect(view: View) {
        if (view is TextView && view.isShown) found += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    collect(activity.window.decorView)
    return found
}
