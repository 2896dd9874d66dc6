package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.ArticleUi

/**
 * Actions dispatched by the store's bootstrapper.
 */
sealed class ArticleDetailLoadAction {
    /**
     * topicKey is nullable here, though the bootstrapper always passes a non-null key.
     */
    data class LoadArticleContent constructor (
        val articleUi: ArticleUi,
        val topicKey: String?
    ): ArticleDetailLoadAction()
}
