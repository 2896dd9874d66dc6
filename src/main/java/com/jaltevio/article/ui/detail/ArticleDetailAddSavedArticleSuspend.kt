/*
 * Saves one article by handing a single-element list of its id to the executor's saved-articles
 * repository.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.ArticleUi

private class ArticleDetailAddSavedArticleSuspend(
    private val executor: ArticleDetailExecutor,
    private val articleUi: ArticleUi,
) {
    suspend operator fun invoke() {
        executor.savedArticlesRepository.save(listOf(articleUi.id))
    }
}
