/*
 * Binds content that needs no view setup: bind does nothing, so the item view stays as inflated.
 */
package app.article.holder

import android.view.View
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

internal class EmptyContentHolder(itemView: View) : ArticleContentHolder(itemView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
    }
}
