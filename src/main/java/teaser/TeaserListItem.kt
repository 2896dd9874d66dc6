package teaser

import com.jaltevio.domain.model.ArticleUi

/** A row of a teaser grid. */
sealed class TeaserListItem {
    object Header : TeaserListItem()
    data class Article(val article: ArticleUi) : TeaserListItem()
}
