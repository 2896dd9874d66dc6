/*
 * Robolectric test that hosts CommentsFragment in a bare FragmentActivity and checks that the
 * comments status text shows the error string when the news rule's service has been stopped. The
 * check waits for the text instead of asserting at once.
 */
package comments

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentsFragmentTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun saysSoWhenTheServiceCannotBeReached() {
        // Stopped before open, so the fragment's first request already fails.
        news.stop()
        val panel = open("101")

        waitUntil("the error") { panel.findViewById<TextView>(R.id.comments_status)!!.text == panel.context.getString(R.string.comments_error) }
    }

    private fun open(articleId: String): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CommentsFragment.newInstance(articleId, "https://www.example.com/news/$articleId"))
            .commitNow()
        // rootView lets the caller's findViewById search the whole window, not only the list.
        return activity.findViewById<View>(R.id.comments_list)!!.rootView
    }
}
