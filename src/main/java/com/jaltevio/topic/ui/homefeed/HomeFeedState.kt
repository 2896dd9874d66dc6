/*
 * Models the home feed's screen states: loading, loaded results kept as three separate lists, a
 * refresh caused by a subscription change, or a failure.
 */
package com.jaltevio.topic.ui.homefeed

import teaser.TeaserItem
import feed.HomeFeedItem

sealed class HomeFeedState {
    data object Loading : HomeFeedState()

    data class TeasersResult(
        val teaserItems: List<TeaserItem>,
        val adTeaserItems: List<TeaserItem>,
        val homeFeedItems: List<HomeFeedItem>
    ) : HomeFeedState()

    data class RefreshAfterSubscription(val isSubscriptionActive: Boolean) : HomeFeedState()

    data class Error(val error: Throwable) : HomeFeedState()
}
