/*
 * Sealed set of topic store actions, where Refresh carries the topic key and the subscription
 * status.
 */
package com.jaltevio.topic.ui.page

sealed class TopicAction {
    data class Refresh(
        val topicKey: String,
        val isSubscriptionActive: Boolean,
    ) : TopicAction()
}
