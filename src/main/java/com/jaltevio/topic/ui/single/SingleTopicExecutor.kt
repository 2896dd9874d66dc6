/*
 * Drives the single-topic screen's store by turning the Load action and user intents into
 * repository calls, reducer messages and one-off labels. Loading reads the topic on ioContext,
 * hands it to the reducer or publishes TopicNotFound, then refreshes it from the repository.
 * Adding or removing a topic is gated on login and premium status, updates the state right away
 * and persists the change on ioContext. Swipe-to-refresh and menu clicks only start background
 * refreshes or analytics, and every handler reads the current state through state().
 */
package com.jaltevio.topic.ui.single

import analytics.ShortcutsAnalyticsRepository
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.topic.ui.single.SingleTopicStore.Intent
import com.jaltevio.topic.ui.single.SingleTopicStore.Label
import com.jaltevio.topic.ui.single.SingleTopicStore.MenuItemId
import com.jaltevio.topic.ui.single.SingleTopicStore.State
import speech.ArticleDetailEvent
import speech.TextToSpeechHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository
import app.domain.repository.TopicRepository
import app.domain.repository.UserRepository

internal class SingleTopicExecutor(
    private val configRepository: UserRepository,
    private val topicRepository: TopicRepository,
    private val loginRepository: LoginRepository,
    private val shortcutsAnalyticsRepository: ShortcutsAnalyticsRepository,
    val mainContext: CoroutineDispatcher,
    val ioContext: CoroutineDispatcher
) : CoroutineExecutor<Intent, Action, State, Message, Label>(mainContext) {

    override fun executeAction(action: Action) {
        when (action) {
            is Action.Load -> {
                // The key is read from state when the action runs, so it is the one the store was
                // created with.
                loadTopic(state().topicKey)
            }
        }
    }

    override fun executeIntent(intent: Intent) {
        when (intent) {
            // --- UI interactions
            is Intent.SwipeToRefresh -> onSwipeToRefresh()
            is Intent.AddRemoveTopic -> onOptionAddRemoveTopic(state())
            is Intent.MenuItemClicked -> onMenuItemClicked(intent.menuItemId, state().topicKey)
        }
    }

    private fun loadTopic(topicKey: String) {
        scope.launch {
            val topic = withContext(ioContext) {
                topicRepository.getTopic(topicKey)
            }
            if(topic != null) {
                if(loginRepository.isLoggedIn()) {
                    dispatch(Message.TopicLoaded(topic))
                } else {
                    // A logged-out user always sees the topic as not selected, whatever the stored
                    // flag says.
                    dispatch(Message.TopicLoaded(topic.copy(isSelected = false)))
                }
            }
            else {
                // The refresh below still runs when the topic was not found.
                publish(Label.TopicNotFound)
            }
            withContext(ioContext) {
                topicRepository.refreshTopic(topicKey, false)
            }
        }
    }

    private fun onSwipeToRefresh() {
        // Both refreshes run one after another on ioContext and nothing is dispatched from this
        // block.
        scope.launch(ioContext) {
            topicRepository.refreshUserTopics(true)
            configRepository.refreshEntitlements(true)
        }
    }

    private fun onOptionAddRemoveTopic(state: State) {
        if (loginRepository.isLoggedIn()) {
            if (loginRepository.isPremium()) {
                // The `!!` throws NullPointerException if this intent arrives before a topic has
                // been loaded into state.
                val topicSelectedToggled = !state.topic!!.isSelected
                val updatedTopic = state.topic.copy(isSelected = topicSelectedToggled)
                scope.launch(ioContext) {
                    // An added topic goes after the user's other topics.
                    val orderIndex = topicRepository.getSelectedTopics().size.toLong()
                    topicRepository.setTopicSelected(
                        updatedTopic.key,
                        topicSelectedToggled,
                        orderIndex
                    )
                    // TextToSpeechHandler is called on mainContext, after the selection write has
                    // returned.
                    withContext(mainContext){
                        TextToSpeechHandler.handle(ArticleDetailEvent.Opened(ArticleDetailEvent.Origin.SINGLE_TOPIC))
                    }
                }
                // This runs at once, before the launched write finishes, so the UI shows the
                // toggled state even if persisting fails.
                dispatch(Message.TopicUpdated(updatedTopic))

            } else {
                // The user is logged in but not premium, so the label carries the reason from the
                // login repository.
                publish(Label.LoginRequired(loginRepository.getReason()))
            }
        } else {
            publish(Label.NotLoggedIn)
        }
    }

    private fun onMenuItemClicked(menuItemId: MenuItemId, topicKey: String?) {
        when (menuItemId) {
            // The key may be null and is passed to analytics unchanged.
            MenuItemId.TOPIC_OPENED -> shortcutsAnalyticsRepository.trackTopicOpened(
                topicKey
            )
        }
    }
}
