/*
 * Removes one article from saved articles by passing a single-id list to the executor's
 * repository.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.ArticleUi

class RemoveSavedArticleCoroutine(
    private val executor: ArticleDetailExecutor,
    private val article: ArticleUi
) {
    suspend fun run() {
        executor.savedArticlesRepository.removeArticles(listOf(article.id))
    }
}
