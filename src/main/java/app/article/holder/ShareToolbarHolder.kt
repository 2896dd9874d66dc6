/*
 * Shows the article cover together with a share icon. The holder sets up a ShareToolbarPresenter
 * with the default cover config, the screen width and the image ratio resolver. At construction it
 * gives the share icon its click listener and tooltip, once. Each bind hands the cover view to the
 * presenter and then either sets or clears the cover image tap. A share tap emits a Share event
 * whose title and id-type strings come from resources.
 */
package app.article.holder

import android.view.View
import androidx.appcompat.widget.TooltipCompat
import article.R
import com.jaltevio.article.fragment.cover.ArticleCoverView
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import di.ArticleEntryPoint
import presenters.CoverPresenter
import presenters.ShareToolbarPresenter
import common.R as CommonR

class ShareToolbarHolder(
    itemView: View,
    articleSingletonEntryPoint: ArticleEntryPoint,
) : ArticleContentHolder(itemView),
    View.OnClickListener {

    /**
     * The cast runs at construction, so an item view that is not an ArticleCoverView fails as soon
     * as the holder is created.
     */
    private val coverView: ArticleCoverView = itemView as ArticleCoverView

    private val presenter: CoverPresenter = ShareToolbarPresenter(
        itemView.context,
        CoverPresenter.defaultConfig(),
        articleSingletonEntryPoint.imageRatioResolver(),
        articleSingletonEntryPoint.screenInfo().width()
    )

    init {
        coverView.shareIconView.setOnClickListener(this)
        val msg = itemView.resources.getString(R.string.article_bottom_toolbar_share_tooltip)
        TooltipCompat.setTooltipText(coverView.shareIconView, msg)
    }

    private fun onCoverImageClick(content: ImageContent) {
        events.onNext(ArticleEvent.ImageClick(content))
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        presenter.bind(coverView, articleUi, content)

        // Cover image clicks are only handled for image content
        if (content is ImageContent) {
            coverView.setOnCoverImageClick {
                onCoverImageClick(content)
            }
        } else {
            // For non-image content the image view's click listener is cleared, so a reused view
            // keeps no handler tied to earlier content.
            coverView.imageView.setOnClickListener(null)
        }
    }

    /**
     * The view passed in is the share icon, because that is the only view this listener is
     * registered on.
     */
    override fun onClick(view: View) {
        val title = view.context.resources.getString(R.string.share_article_title)
        val idType = view.context.resources.getString(CommonR.string.share_id_type)

        events.onNext(ArticleEvent.Share(title, idType))
    }
}
