/*
 * View events of the topics pager: a topic page viewed or changed, a topic to restore by id, and
 * the retry button.
 */
package com.jaltevio.topic.ui.pager

import com.jaltevio.domain.model.Topic

/**
 * The events of the topics pager view.
 */
sealed class TopicsPagerEvent {
    data class TopicViewed(val id: Long, val name: String) : TopicsPagerEvent()
    data class RestoreTopic(val id: Long) : TopicsPagerEvent()
    data class TopicChanged(val topic: Topic) : TopicsPagerEvent()
    data object RetryClicked : TopicsPagerEvent()
}
