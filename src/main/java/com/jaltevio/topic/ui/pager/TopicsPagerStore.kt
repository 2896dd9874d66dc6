package com.jaltevio.topic.ui.pager

import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.topic.ui.pager.TopicsPagerStore.Intent
import com.jaltevio.topic.ui.pager.TopicsPagerStore.State

/**
 * The user's selected topics, one pager page each.
 */
interface TopicsPagerStore : Store<Intent, State, Nothing> {

    sealed class Intent {
        /** Fetches the topics again and keeps the selected page. */
        data object Refresh : Intent()
        /** Shows loading and reads the topics again from the first page. */
        data object Reload : Intent()
        /** The topic's page was viewed. */
        data class Topic(val topicId: Long, val title: String) : Intent()
        data class Restore(val topicId: Long) : Intent()
        data class Select(val topic: com.jaltevio.domain.model.Topic) : Intent()
    }

    sealed class State {
        data object Idle : State()
        data object Loading : State()
        data class Error(val error: Throwable) : State()
        data class Loaded(
            val topics: List<com.jaltevio.domain.model.Topic>,
            val isRestored: Boolean = false,
            val showFirstTopic: Boolean = false,
            val selectedTopicId: Long? = null,
        ) : State()
    }
}
