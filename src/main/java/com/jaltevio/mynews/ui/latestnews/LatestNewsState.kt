/*
 * Models the states of the latest-news screen. Content and RefreshAfterSubscription keep teasers
 * and cached adverts as separate lists, and Error holds the raw Throwable.
 */
package com.jaltevio.mynews.ui.latestnews

import teaser.TeaserItem

sealed class LatestNewsState {
    data object Init : LatestNewsState()
    data object Loading : LatestNewsState()
    data object Migrated : LatestNewsState()
    data object NoContent : LatestNewsState()
    data object NoLogged : LatestNewsState()
    data class Error(val error: Throwable) : LatestNewsState()
    /**
     * Differs from RefreshAfterSubscription only by the hasSelectedTopics flag.
     */
    data class Content(
        val teasers: List<TeaserItem>,
        val cachedAdverts: List<TeaserItem>,
        val hasSelectedTopics: Boolean,
    ) : LatestNewsState()

    data class RefreshAfterSubscription(
        val teasers: List<TeaserItem>,
        val cachedAdverts: List<TeaserItem>,
    ) : LatestNewsState()
}
