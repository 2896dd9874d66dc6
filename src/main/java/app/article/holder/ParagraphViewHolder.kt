/*
 * Binds paragraph content: the item view, cast to ParagraphContentTypeView, gets its movement
 * method once at construction and then receives each paragraph body together with a link resolver,
 * both taken from the article entry point.
 */
package app.article.holder

import android.view.View
import di.ArticleEntryPoint
import com.jaltevio.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ParagraphContent

class ParagraphViewHolder(
  itemView: View,
  articleSingletonEntryPoint: ArticleEntryPoint
) : ArticleContentHolder(itemView) {

  private val paragraphView = itemView as ParagraphContentTypeView

  private val linkResolver = articleSingletonEntryPoint.getLinkResolver()

  init {
    paragraphView.movementMethod = articleSingletonEntryPoint.getMovementMethod()
  }

  override fun bind(articleUi: ArticleUi, content: Content) {
    paragraphView.setContent((content as ParagraphContent).body, linkResolver)
  }
}
