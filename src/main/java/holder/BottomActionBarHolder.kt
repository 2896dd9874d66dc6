package holder

import android.view.View
import app.article.holder.ArticleContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/**
 * The rule that closes the article's actions at the bottom of its content.
 */
class BottomActionBarHolder(view: View) : ArticleContentHolder(view) {
    override fun bind(articleUi: ArticleUi, content: Content) = Unit
}
