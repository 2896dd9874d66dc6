/*
 * Maps an article to a recommended-article model from its id, title and url.
 */
package recommendation

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.feliz.UiRecommendedArticle

fun ArticleUi.toUiRecommendedArticle() = UiRecommendedArticle(id, title, url)
