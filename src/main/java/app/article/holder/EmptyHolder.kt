/*
 * Placeholder for content that needs no rendering; binding leaves the item view exactly as it is.
 */
package app.article.holder

import android.view.View
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

class EmptyHolder(itemView: View) : ArticleContentHolder(itemView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        // do nothing
    }

}
