/*
 * Wraps a source event flow so each collection passes through ArticleEventFilterCollector, leaving
 * only content-loaded and playback-changed events.
 */
package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ArticleEventFlow(
    private val source: Flow<ArticleDetailEvent>,
) : Flow<ArticleDetailEvent> {
    override suspend fun collect(collector: FlowCollector<ArticleDetailEvent>) =
        source.collect(ArticleEventFilterCollector(collector))
}
