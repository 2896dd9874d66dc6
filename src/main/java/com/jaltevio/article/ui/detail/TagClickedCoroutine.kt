/*
 * Publishes an OpenTopic label built from the article and tag titles; run does not suspend, so it
 * publishes on the caller's thread.
 */
package com.jaltevio.article.ui.detail

/**
 * Dispatches the tag clicked label.
 */
class TagClickedCoroutine(
    private val executor: ArticleDetailExecutor,
    private val articleTitle: String,
    private val tagTitle: String
) {
    fun run() {
        executor.publishLabel(
            ArticleDetailLabel.OpenTopic(
                articleTitle, tagTitle
            )
        )
    }
}
