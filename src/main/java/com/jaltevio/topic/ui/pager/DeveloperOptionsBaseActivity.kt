package com.jaltevio.topic.ui.pager

import com.jaltevio.domain.model.Topic

/**
 * The events of the topics pager view.
 */
sealed class DeveloperOptionsBaseActivity {
    data class TopicViewed(val id: Long, val name: String) : DeveloperOptionsBaseActivity()
    data class RestoreTopic(val id: Long) : DeveloperOptionsBaseActivity()
    data class TopicChanged(val topic: Topic) : DeveloperOptionsBaseActivity()
    data object RetryClicked : DeveloperOptionsBaseActivity()
}
