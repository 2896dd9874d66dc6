/*
 * Receives article detail events. Its emit body is empty and does not call the wrapped collector.
 */
package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.FlowCollector

internal class TextToSpeechEventFilterCollector(
    private val collector: FlowCollector<ArticleDetailEvent>,
) : FlowCollector<ArticleDetailEvent> {
    override suspend fun emit(value: ArticleDetailEvent) {}
}
