/*
 * Shows a video cover through a VideoCoverPresenter, made once per holder with the entry point's
 * image ratio resolver and screen width. A tap anywhere on the cover sends a JwVideoClick carrying
 * the id the presenter returns.
 */
package holder

import android.view.View
import app.article.holder.ArticleContentHolder
import com.jaltevio.article.fragment.cover.ArticleCoverView
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import di.ArticleEntryPoint
import presenters.VideoCoverPresenter

/**
 * The cover of a video of the JW player; a tap plays it.
 */
class JwVideoHolder(itemView: ArticleCoverView, entryPoint: ArticleEntryPoint) : ArticleContentHolder(itemView), View.OnClickListener {

    private val presenter = VideoCoverPresenter(itemView.context, entryPoint.imageRatioResolver(), entryPoint.screenInfo().width())

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The presenter takes the new content on every bind, so after row reuse a tap refers to
        // the content last bound.
        presenter.bind(itemView as ArticleCoverView, articleUi, content)
    }

    override fun onClick(view: View) {
        events.onNext(ArticleEvent.JwVideoClick(presenter.id()))
    }
}
