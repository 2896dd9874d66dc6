/*
 * Shows a video item in a cover view. The holder builds one VideoCoverPresenter from the image
 * ratio resolver and screen width, forwards every bind to it, and listens for taps on the whole
 * item.
 */
package app.article.holder

import android.view.View
import com.jaltevio.article.fragment.cover.ArticleCoverView
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import di.ArticleEntryPoint
import presenters.VideoCoverPresenter

/**
 * Works like the cover holder but is driven by VideoCoverPresenter; item clicks report the
 * presenter's id as a YoutubeVideoClick event.
 */
class YoutubeVideoHolder(
    itemView: View,
    articleSingletonEntryPoint: ArticleEntryPoint
) : ArticleContentHolder(itemView), View.OnClickListener {

    private val presenter: VideoCoverPresenter = VideoCoverPresenter(
        itemView.context,
        articleSingletonEntryPoint.imageRatioResolver(),
        articleSingletonEntryPoint.screenInfo().width()
    )

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The item view must be an ArticleCoverView. The cast runs on each bind rather than at
        // construction.
        presenter.bind(itemView as ArticleCoverView, articleUi, content)
    }

    override fun onClick(view: View) {
        // The id is read from the presenter at tap time, so it belongs to the content bound last.
        events.onNext(ArticleEvent.YoutubeVideoClick(presenter.id()))
    }
}
