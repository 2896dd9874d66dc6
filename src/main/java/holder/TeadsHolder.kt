package holder

import android.view.ViewGroup
import app.article.holder.ArticleContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/**
 * The in-read video advert's row: the one container that the advert's slot plays in.
 */
class TeadsHolder(container: ViewGroup) : ArticleContentHolder(container) {
    override fun bind(articleUi: ArticleUi, content: Content) = Unit
}
