/*
 * Shows an article cover item: the holder builds one ArticleCoverPresenter from the entry point's
 * image ratio resolver and screen width, and forwards every bind to it. A tap anywhere on the item
 * emits a CoverClick event.
 */
package app.article.holder

import android.view.View
import com.jaltevio.article.fragment.cover.ArticleCoverView
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import di.ArticleEntryPoint
import presenters.ArticleCoverPresenter
import presenters.CoverPresenter

class CoverHolder(itemView: View, articleSingletonEntryPoint: ArticleEntryPoint) :
    ArticleContentHolder(itemView), View.OnClickListener {

    private val presenter: CoverPresenter =
        ArticleCoverPresenter(
            itemView.context,
            articleSingletonEntryPoint.imageRatioResolver(),
            articleSingletonEntryPoint.screenInfo().width()
        )

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The item view must be an ArticleCoverView. The cast runs on each bind, so any other view
        // type fails here rather than at construction.
        presenter.bind(itemView as ArticleCoverView, articleUi, content)
    }

    override fun onClick(v: View) {
        // The id is read from the presenter at tap time, so it belongs to the content bound last.
        events.onNext(ArticleEvent.CoverClick(presenter.id()))
    }
}
