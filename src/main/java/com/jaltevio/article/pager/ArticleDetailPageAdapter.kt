package com.jaltevio.article.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jaltevio.article.fragment.ArticleFragment
import com.jaltevio.domain.model.ArticleUi

/**
 * One [ArticleFragment] page for each of the topic's articles. It keeps the default item ids, so the
 * pages stay findable by the tag "f" + position.
 */
class ArticleDetailPageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val topicKey: String,
) : FragmentStateAdapter(fm, lifecycle) {

    var articles: List<ArticleUi> = emptyList()
        private set

    fun setArticles(articles: List<ArticleUi>) {
        this.articles = articles
    }

    override fun getItemCount(): Int = articles.size

    override fun createFragment(position: Int): Fragment = ArticleFragment.newInstance(articles[position].id, topicKey)
}
