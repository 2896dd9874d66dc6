/*
 * Shows image content through OverflowingImageView, which receives the content, the article
 * repository and a tap callback, and reports qualifying taps as ImageClick events.
 */
package app.article.holder

import android.view.View
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import di.ArticleEntryPoint
import overflow.OverflowingImageView

class OverflowingImageHolder(
    itemView: View,
    articleSingletonEntryPoint: ArticleEntryPoint
) : ArticleContentHolder(itemView) {

    private val contentView: OverflowingImageView = itemView as OverflowingImageView
    private val entryPoint: ArticleEntryPoint = articleSingletonEntryPoint

    /**
     * An ImageClick is emitted only when the image has both a non-empty url and a non-empty
     * caption. Otherwise the with block yields null and nothing is sent.
     */
    private fun onImageClick(content: OverFlowingContent) {
        with(content.imageContent) {
            if (url.isNotEmpty() && caption.isNotEmpty()) {
                this
            } else {
                null
            }
        }?.let {
            events.onNext(ArticleEvent.ImageClick(it))
        }
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The cast requires OverFlowingContent. The tap callback captures the content of this
        // particular bind.
        with(content as OverFlowingContent) {
            contentView.bindContent(
                content,
                entryPoint.articleRepository()
            ) { onImageClick(content) }
        }
    }
}
