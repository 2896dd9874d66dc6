package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import events.TextToSpeechHandler

private class EmitTextToSpeechEventSuspend(
    private val event: ArticleDetailEvent,
) {
    /**
     * Suspends until TextToSpeechHandler has handled the event and returns whatever handle
     * returns.
     */
    suspend operator fun invoke() = TextToSpeechHandler.handle(event)
}
