/*
 * A closed set of four states: loading, empty, a failure holding its Throwable, or a success
 * holding a list of articles.
 */
package com.jaltevio.newsdigest.ui

import article.Article

sealed class NewsDigestState {
    data object Loading : NewsDigestState()

    data object Empty : NewsDigestState()

    class Failure(
        val t: Throwable
    ) : NewsDigestState()

    class Success(
        val articles: List<Article>
    ) : NewsDigestState()
}
