/*
 * For every event received, whatever its contents, asks the executor to load content for the
 * action's article under the stored article id.
 */
package com.jaltevio.article.ui.detail

import events.ArticleDetailEvent
import kotlinx.coroutines.flow.FlowCollector

private class TextToSpeechEventCollector(
    private val executor: ArticleDetailExecutor,
    private val action: ArticleDetailAction.LoadArticleContent,
    private val articleId: String,
) : FlowCollector<ArticleDetailEvent> {
    override suspend fun emit(value: ArticleDetailEvent) = this@TextToSpeechEventCollector.executor.loadArticleContent(action.articleUi, articleId)
}
