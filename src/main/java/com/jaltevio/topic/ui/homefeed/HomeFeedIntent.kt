/*
 * Holds a single intent that carries whether a subscription is active.
 */
package com.jaltevio.topic.ui.homefeed

sealed class HomeFeedIntent {

    data class LoadTopicsBootstrapIntent(val isSubscriptionActive: Boolean) : HomeFeedIntent()
}
