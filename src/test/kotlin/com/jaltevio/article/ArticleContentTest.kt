/*
 * Runs the article screen's content rows end to end under Robolectric. Each test starts the app,
 * builds the main or article activity and waits until the served content is visible. It then
 * clicks a row and checks the intent the activity started, the text it shows or the fragment it
 * added. Started intents are read from the activity's shadow, and nextStartedActivity takes them
 * off the queue, so each check reads the intent after the previous one. The private helpers find a
 * view by its exact shown text and climb to the view that holds the click listener.
 */
package com.jaltevio.article

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.article.fragment.cover.ArticleCoverView
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.gallery.detail.PhotoDetailActivity
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.startApp
import com.solrodor.news.ui.externallink.ExternalLinkActivity
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import comments.CommentsFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The article's content rows, each doing its job from the program's own start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArticleContentTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun aTeaserTapOnMyNewsOpensTheArticleScreenWithThatArticle() {
        // Every test here starts the app before it builds any activity.
        startApp()
        val main = Robolectric.buildActivity(MainMirrorActivity::class.java).setup().get()
        val title = "City council approves new cycle lanes"
        // The teaser arrives asynchronously, so the test polls until a shown TextView carries
        // exactly this title before it clicks.
        waitUntil("the teaser") { textView(main.window.decorView, title) != null }

        // The title's TextView may have no click listener of its own, so clickable climbs to the
        // first parent that has one. The !! holds because waitUntil has just seen the view.
        clickable(textView(main.window.decorView, title)!!).performClick()

        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with nextStartedActivity.
        waitUntil("the article screen") { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SingleArticleActivity::class.java.name, started.component!!.className)
        // The intent the teaser started is fed into a new article activity, so the article opens
        // with whatever the teaser put into it.
        val article = Robolectric.buildActivity(SingleArticleActivity::class.java, started).setup().get()
        // The paragraph is the title followed by a fixed reporter sentence, and it must equal one
        // shown text as a whole.
        waitUntil("the article's first paragraph") {
            "City council approves new cycle lanes. Our reporter Jane Doe has the details of the story as it stands today." in texts(article)
        }
    }

    @Test
    fun aParagraphsLinksOpenTheLinkedArticleOrTheExternalLinkScreen() {
        val activity = start("101")
        var links = emptyList<ClickableSpan>()

        // The lambda receives the paragraph's TextView and collects every ClickableSpan across its
        // whole text. The first span is expected to open article 102 and the second the external
        // link screen.
        click(activity, "Read more in Rail strike called off after late talks and in our partners' coverage.") { view ->
            links = (view as TextView).text.let { (it as Spanned).getSpans(0, it.length, ClickableSpan::class.java).toList() }
            links[0].onClick(view)
            view
        }
        // This takes the first click's intent off the queue, so the second click's intent is the
        // next one read.
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(SingleArticleActivity::class.java.name, article.component!!.className)
        assertEquals("102", article.getStringExtra(SingleArticleActivity.EXTRA_ARTICLE_ID))

        // links was filled during the first click, so this click reuses its second span without
        // searching the text again.
        click(activity, "Read more in Rail strike called off after late talks and in our partners' coverage.") { links[1].onClick(it); it }
        assertEquals(ExternalLinkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anInlineImageOpensThePhotoAndItsShareIconTheShareSheet() {
        val activity = start("101")

        // The caption's TextView sits inside an ArticleCoverView, and the lambda hands back that
        // cover's image view as the view to click.
        click(activity, "A picture from the scene") { (it.parent as ArticleCoverView).imageView }
        waitUntil("the photo") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PhotoDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Sharing starts a chooser rather than a send intent, so only the action is checked.
        click(activity, "A picture from the scene") { (it.parent as ArticleCoverView).shareIconView }
        waitUntil("the share sheet") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun theLocksSubscribeButtonAsksTheAppStoreWhichLeavesTheUnpaidUserLocked() {
        // Article 301 is the premium article that ArticleScreenTest shows locked to the unpaid
        // reader.
        val activity = start("301")

        click(activity, activity.getString(R.string.article_subscribe))

        // The store answers asynchronously, and its not-bought message shows the reader is still
        // locked out.
        waitUntil("the app store's answer") { activity.getString(R.string.article_subscription_not_bought) in texts(activity) }
    }

    @Test
    fun theActionBarShowsTheCommentCountAndOpensTheComments() {
        val activity = start("101")

        // the count ("2") replaces the button's label once the comments service answers
        waitUntil("the comment count") { runCatching { click(activity, "2") }.isSuccess }

        // The comments open as a fragment tagged COMMENTS in the activity's own fragment manager.
        waitUntil("the comments") { activity.supportFragmentManager.findFragmentByTag(SingleArticleActivity.COMMENTS) is CommentsFragment }
    }

    @Test
    fun aRecommendedArticleOpensInTheArticleScreen() {
        // the recommender stand-in recommends the teasers that the app has read: My News' first
        startApp()
        // My News is loaded and waited for before the article opens, so its read teasers exist by
        // the time the recommendations are built.
        val main = Robolectric.buildActivity(MainMirrorActivity::class.java).setup().get()
        waitUntil("My News' teasers") { textView(main.window.decorView, "City council approves new cycle lanes") != null }
        val activity = start("101")

        // The title's parent row takes the click, so the lambda returns that row instead of the
        // text.
        click(activity, "Rail strike called off after late talks") { it.parent as View }

        waitUntil("the recommended article") { shadowOf(activity).peekNextStartedActivity() != null }
        // The recommendation is recognised by the article id in the started intent, here 102.
        assertEquals("102", shadowOf(activity).nextStartedActivity.getStringExtra(SingleArticleActivity.EXTRA_ARTICLE_ID))
    }

    /**
     * The launch intent is built before startApp, and setup takes the activity through its whole
     * start-up before it is returned.
     */
    private fun start(articleId: String): SingleArticleActivity {
        val intent = SingleArticleActivity.createIntent(ApplicationProvider.getApplicationContext(), articleId)
        startApp()
        return Robolectric.buildActivity(SingleArticleActivity::class.java, intent).setup().get()
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals text. Hidden or
     * partly matching views are skipped, and null is returned when nothing matches.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Climbs parents until one has a click listener. If no such parent exists, the walk reaches a
     * parent that is not a View and the cast throws.
     */
    private fun clickable(view: View): View = if (view.hasOnClickListeners()) view else clickable(view.parent as View)
}
