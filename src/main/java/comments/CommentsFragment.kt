/*
 * Loads one article's comments when the view is created. It then either fills the list with one
 * inflated row per comment or shows a status line instead. The article id comes from the arguments
 * that newInstance sets. The load runs in the view lifecycle's scope, so it is cancelled when the
 * view is destroyed.
 */
package comments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.solrodor.news.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.ErrorLogger

/**
 * The comments panel of one article: the readers' comments that the comments service holds for it.
 * The host puts it over its content on the back stack, so Back closes it.
 */
class CommentsFragment : Fragment(R.layout.fragment_comments) {

    /** The activity that shows this panel over its content. */
    private var hostActivity: Activity? = null

    fun setActivity(activity: Activity) {
        hostActivity = activity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val articleId = requireArguments().getString(ARTICLE_ID).orEmpty()
        val status = view.findViewById<TextView>(R.id.comments_status)!!
        val list = view.findViewById<LinearLayout>(R.id.comments_list)!!
        val api = CommentsApi.Access.from(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            val comments =
                try {
                    api.getComments(articleId)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ErrorLogger.log(e, "Comments of %s", articleId)
                    null
                }
            // The status shows for a failure (null) and for an empty list; once comments arrive it
            // is hidden, and the text chosen next no longer shows.
            status.isVisible = comments.isNullOrEmpty()
            status.setText(if (comments == null) R.string.comments_error else R.string.comments_empty)
            // Rows are appended, so each comment gets its own row in the order the service sends
            // them.
            comments?.forEach { list.addView(commentView(list, it)) }
        }
    }

    private fun commentView(parent: ViewGroup, comment: Comment): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false).apply {
            findViewById<TextView>(R.id.comment_author)!!.text = comment.author
            findViewById<TextView>(R.id.comment_text)!!.text = comment.text
        }

    override fun onDestroy() {
        // Drops the host reference so the fragment keeps no activity after its own end.
        hostActivity = null
        super.onDestroy()
    }

    companion object {
        private const val ARTICLE_ID = "articleId"
        private const val ARTICLE_URL = "articleUrl"

        fun newInstance(articleId: String, articleUrl: String): CommentsFragment =
            CommentsFragment().apply { arguments = bundleOf(ARTICLE_ID to articleId, ARTICLE_URL to articleUrl) }
    }
}
