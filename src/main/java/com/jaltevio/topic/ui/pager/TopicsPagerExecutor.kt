/*
 * Drives the topics pager store. The bootstrap action and Reload show Loading before fetching,
 * while Refresh fetches without it. The identity reducer passes each result through, so it becomes
 * the whole next State. The selected topic id is remembered across loads and copied into each
 * Loaded. Views are reported to analytics only for topics found in the loaded list.
 */
package com.jaltevio.topic.ui.pager

import app.domain.repository.TopicRepository
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.topic.ui.fetchFailure
import com.jaltevio.topic.ui.pager.TopicsPagerStore.Intent
import com.jaltevio.topic.ui.pager.TopicsPagerStore.State
import javax.inject.Inject
import kotlinx.coroutines.launch
import qa.TopicAnalyticsRepository

/**
 * Loads the user's selected topics: fetched from the news service, read from the local store, so
 * that the last topics show when the service cannot be reached. Without any topic a failed fetch
 * is an error.
 */
class TopicsPagerExecutor @Inject constructor(
    private val topicRepository: TopicRepository,
    private val topicAnalyticsRepository: TopicAnalyticsRepository,
) : CoroutineExecutor<Intent, Unit, State, State, Nothing>() {

    /**
     * Kept outside State so it survives Loading and Error states and is copied into the next
     * Loaded.
     */
    private var selectedTopicId: Long? = null

    override fun executeAction(action: Unit) {
        load(showLoading = true)
    }

    override fun executeIntent(intent: Intent) {
        when (intent) {
            Intent.Refresh -> load(showLoading = false)
            Intent.Reload -> load(showLoading = true)
            is Intent.Topic -> trackViewed(intent.topicId, intent.title)
            is Intent.Restore -> (state() as? State.Loaded)?.let {
                // Applied only when topics are loaded; a Restore during Idle, Loading or Error is
                // dropped together with its id.
                selectedTopicId = intent.topicId
                // Clearing showFirstTopic leaves only the restored id as the page to show.
                dispatch(it.copy(isRestored = true, showFirstTopic = false, selectedTopicId = intent.topicId))
            }
            is Intent.Select -> {
                selectedTopicId = intent.topic.id
                trackViewed(intent.topic.id, intent.topic.name)
            }
        }
    }

    private fun trackViewed(topicId: Long, title: String) {
        // A view reported before topics are loaded, or for an id not in the list, is dropped.
        val topic = (state() as? State.Loaded)?.topics?.firstOrNull { it.id == topicId } ?: return
        topicAnalyticsRepository.trackTopicViewed(topic.key, title)
    }

    private fun load(showLoading: Boolean) {
        // Refresh skips this step, so the current Loaded list stays on screen while fetching.
        if (showLoading) dispatch(State.Loading)
        scope.launch {
            // A failed fetch does not stop the load; the locally stored topics are still read
            // below.
            val error = fetchFailure { topicRepository.refreshUserTopics(true) }
            val topics = topicRepository.getSelectedTopics().map { it.topic }
            // Example: a failed fetch with no stored topics gives Error, while a failed fetch with
            // 3 stored topics gives Loaded with those 3.
            if (topics.isEmpty() && error != null) {
                dispatch(State.Error(error))
            } else {
                // showFirstTopic is true only for loads that showed Loading (bootstrap and
                // Reload), never for Refresh.
                dispatch(State.Loaded(topics, showFirstTopic = showLoading, selectedTopicId = selectedTopicId))
            }
        }
    }
}
