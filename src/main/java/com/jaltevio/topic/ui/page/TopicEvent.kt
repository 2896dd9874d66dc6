/*
 * The events a topic page sends to its view model: teaser and share taps, scroll signals
 * (ItemShown, LoadMore), pull to refresh, retry, and ErrorShown once an error has been shown.
 */
package com.jaltevio.topic.ui.page

/**
 * Events of the topic page view.
 */
sealed class TopicEvent {
    data class TeaserClicked(val teaser: TeaserItem) : TopicEvent()
    data class ItemShown(val item: TeaserItem) : TopicEvent()
    data class TeaserLongClicked(val teaser: TeaserItem) : TopicEvent()
    data class ActionClicked(val action: String) : TopicEvent()
    data class LinkClicked(val link: String) : TopicEvent()
    data object Refresh : TopicEvent()
    data object Retry : TopicEvent()
    data object LoadMore : TopicEvent()
    data class ShareClicked(val item: TeaserItem) : TopicEvent()
    data class ErrorShown(val error: Throwable) : TopicEvent()
}
