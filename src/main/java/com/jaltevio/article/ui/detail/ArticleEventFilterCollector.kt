/*
 * Forwards only ContentLoaded and PlaybackChanged events to the wrapped collector and drops every
 * other event type, so downstream sees just those two kinds.
 */
package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ArticleEventFilterCollector(
    private val collector: FlowCollector<ArticleDetailEvent>,
) : FlowCollector<ArticleDetailEvent> {
    override suspend fun emit(value: ArticleDetailEvent) {
        when (value) {
            is ArticleDetailEvent.ContentLoaded -> collector.emit(value)
            is ArticleDetailEvent.PlaybackChanged -> collector.emit(value)
            else -> Unit
        }
    }
}
