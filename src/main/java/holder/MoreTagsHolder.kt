/*
 * Lists the article's tags in a MoreTagsView; a tap on a tag sends a TagClick for it through the
 * holder's events.
 */
package holder

import app.article.holder.ArticleContentHolder
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import tags.MoreTagsView

/**
 * The article's tags below its content.
 */
class MoreTagsHolder(private val view: MoreTagsView) : ArticleContentHolder(view) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        // Tags come from the article itself; the content item is not read.
        view.showTags(articleUi.tags) { events.onNext(ArticleEvent.TagClick(it)) }
    }
}
