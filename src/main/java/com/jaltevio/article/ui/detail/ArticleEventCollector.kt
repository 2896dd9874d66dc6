/*
 * Reacts to article detail events. A ContentLoaded event passes its content to the executor's
 * showContent. A PlaybackChanged event becomes a PlaybackUpdated label that carries the article id
 * and state.
 */
package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.FlowCollector

private class ArticleEventCollector(
    private val executor: ArticleDetailExecutor,
) : FlowCollector<ArticleDetailEvent> {
    override suspend fun emit(value: ArticleDetailEvent) {
        // Any other event type falls to the else branch and is ignored, so no label or content
        // update is produced.
        when (value) {
            is ArticleDetailEvent.ContentLoaded -> this@ArticleEventCollector.executor.showContent(value.content)
            is ArticleDetailEvent.PlaybackChanged -> this@ArticleEventCollector.executor.updateLabel(
                ArticleDetailStore.ArticleDetailLabel.PlaybackUpdated(
                    value.articleId,
                    value.state,
                ),
            )
            else -> Unit
        }
    }
}
