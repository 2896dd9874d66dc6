/*
 * Wraps an article detail event flow so each collection runs the source through
 * TextToSpeechEventFilterCollector, whose emit forwards nothing.
 */
package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TextToSpeechEventFlow(
    private val source: Flow<ArticleDetailEvent>,
) : Flow<ArticleDetailEvent> {
    override suspend fun collect(collector: FlowCollector<ArticleDetailEvent>) =
        source.collect(TextToSpeechEventFilterCollector(collector))
}
