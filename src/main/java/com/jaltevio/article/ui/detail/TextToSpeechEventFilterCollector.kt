package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.FlowCollector

private class TextToSpeechEventFilterCollector(
    private val collector: FlowCollector<ArticleDetailEvent>,
) : FlowCollector<ArticleDetailEvent> {
    override suspend fun emit(value: ArticleDetailEvent) {}
}
