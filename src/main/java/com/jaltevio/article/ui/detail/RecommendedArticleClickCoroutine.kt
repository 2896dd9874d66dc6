/*
 * Forwards a recommended article click's placement, article id and position to the remote content
 * processor; publishes no label and changes no state.
 */
package com.jaltevio.article.ui.detail

import remotecontent.RemoteContentEvent
import remotecontent.RemoteContentProcessor

/**
 * Executes the recommended article click.
 */
class RecommendedArticleClickCoroutine constructor (
    private val click: ArticleDetailIntent.RecommendedArticleClicked
) {
    suspend fun run() {
        RemoteContentProcessor.emit(
            RemoteContentEvent.RecommendedArticleClicked(
                click.placement, click.articleId, click.position
            )
        )
    }
}
