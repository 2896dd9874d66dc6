/*
 * Turns an author click into an OpenTopic label carrying the author's topic key and name,
 * published on the executor's main dispatcher.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.Author
import kotlinx.coroutines.withContext

/**
 * Executes the author click.
 */
class AuthorClickCoroutine constructor (
    private val executor: ArticleDetailExecutor,
    private val author: Author
) {

    suspend fun run() {
        val authorName = author.name
        val topicKey = executor.topicMapper.topicKeyFor(author)
        // The topic key lookup runs on the caller's dispatcher; only publishing switches.
        withContext(executor.mainDispatcher) {
            executor.publishLabel(
                ArticleDetailLabel.OpenTopic(
                    topicKey,
                    authorName
                )
            )
        }
    }
}
