/*
 * The article's comment-count row, shown only when comments are enabled and the article is
 * commentable. On each bind it sets a tap listener that sends the comments event. It then launches
 * a fetch on the given lifecycle scope, showing the count on success and logging the failure
 * otherwise.
 */
package holder

import androidx.lifecycle.LifecycleCoroutineScope
import app.article.holder.ArticleContentHolder
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import comments.CommentCountView
import di.ArticleEntryPoint
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The article's comment count, read from the comments service; a tap opens the comments. Shown
 * only where comments are on and the article takes them.
 */
class CommentCountHolder(
    private val view: CommentCountView,
    private val commentsEnabled: Boolean,
    private val entryPoint: ArticleEntryPoint,
    private val scope: LifecycleCoroutineScope,
) : ArticleContentHolder(view) {

    override fun bind(articleUi: ArticleUi, content: Content) {
        view.visibility = if (commentsEnabled && articleUi.isCommentable) android.view.View.VISIBLE else android.view.View.GONE
        // A hidden row neither listens for taps nor fetches a count.
        if (view.visibility != android.view.View.VISIBLE) return
        view.setOnClickListener { events.onNext(ArticleDetailEvent.CommentsClick) }
        // Each bind launches a new fetch, and earlier ones are not cancelled here. The coroutine
        // lives only as long as the scope's lifecycle.
        scope.launch {
            entryPoint.articleSource.fetchCommentCount(articleUi.id, articleUi.url)
                .onSuccess { view.showCount(it) }
                .onFailure { Timber.e(it) }
        }
    }
}
