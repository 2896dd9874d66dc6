package core

import android.net.Uri

/**
 * A link to a page of the news site. An article's page ends its path with the article's numeric id
 * after a dash, as in `/news/some-headline-12345678`.
 */
class ArticleLink(url: String) {

    private val match = ARTICLE_PATH.find(Uri.parse(url).path.orEmpty())

    fun isArticle(): Boolean = match != null

    /**
     * Only for a link that [isArticle]; throws IllegalStateException otherwise.
     */
    fun getArticleId(): String = checkNotNull(match) { "Not an article link" }.groupValues[1]

    private companion object {
        val ARTICLE_PATH = Regex("-(\\d+)/?$")
    }
}
