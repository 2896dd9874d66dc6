/*
 * Lists recommended articles as tappable title rows and hides the whole block when there are none.
 * bind re-renders only when the content differs from what is already bound. onAttached renders
 * again from the kept content, and onRecycled drops the content and renders the empty state. A tap
 * reports url, id and the FELIZ origin key through onArticleClick.
 */
package app.article.holder

import analytics.ArticleOrigin
import android.view.LayoutInflater
import android.view.View
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.feliz.UiRecommendedArticle
import databinding.RecommendedArticleBinding
import databinding.RecommendedArticlesBinding
import ui.preventDoubleClick
import ui.visibleIf

internal class RecommendedArticlesHolder(
    private val binding: RecommendedArticlesBinding,
    private val onArticleClick: (String, String, String) -> Unit
) : ArticleContentHolder(binding.root) {

    /**
     * Compared with != (equals) in bind, so equal content arriving again does not re-inflate the
     * rows.
     */
    private var boundContent: RecommendedArticlesContent? = null

    private fun createInflater(): LayoutInflater {
        return LayoutInflater.from(binding.root.context)
    }

    /**
     * Rows are always cleared first, so repeated calls never duplicate them. With null content or
     * an empty list nothing is added, and visibleIf(hasRenderedArticles) hides the root. Each row
     * is inflated without a parent, so its root layout params are not resolved against
     * binding.articles.
     */
    private fun renderArticles() {
        binding.articles.removeAllViews()
        boundContent?.articles?.forEach { article ->
            val articleBinding = RecommendedArticleBinding.inflate(createInflater())
            binding.articles.addView(articleBinding.root)
            articleBinding.root.setOnClickListener {
                onArticleItemClick(article, articleBinding, it)
            }
            articleBinding.title.text = article.title
        }
        binding.root.visibleIf(::hasRenderedArticles)
    }

    /**
     * preventDoubleClick(500L) runs after the callback and only on the tapped row.
     */
    private fun onArticleItemClick(
        article: UiRecommendedArticle,
        articleBinding: RecommendedArticleBinding,
        view: View
    ) {
        onArticleClick(article.url, article.id.toString(), ArticleOrigin.FELIZ.key)
        articleBinding.root.preventDoubleClick(500L)
    }

    private fun hasRenderedArticles(): Boolean {
        return binding.articles.childCount > 0
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        (content as? RecommendedArticlesContent)?.let {
            if (boundContent != it) {
                boundContent = it
                renderArticles()
            }
        }
    }

    override fun onAttached() {
        super.onAttached()
        renderArticles()
    }

    override fun onRecycled() {
        // Clearing before rendering empties the rows and hides the root, so a reused holder shows
        // nothing stale. It also makes the next bind re-render even equal content.
        boundContent = null
        renderArticles()
        super.onRecycled()
    }
}
