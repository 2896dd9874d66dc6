/*
 * Declares the single-topic store. Intents come from the screen, State holds the key and the
 * loaded topic, and labels signal a missing topic or a needed login.
 */
package com.jaltevio.topic.ui.single

import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.Topic
import com.jaltevio.topic.ui.single.SingleTopicStore.Intent
import com.jaltevio.topic.ui.single.SingleTopicStore.Label
import com.jaltevio.topic.ui.single.SingleTopicStore.State

/**
 * One topic: whether it is among the user's topics, and adding or removing it.
 */
internal interface SingleTopicStore : Store<Intent, State, Label> {

    sealed class Intent {
        data object SwipeToRefresh : Intent()
        data object AddRemoveTopic : Intent()
        data class MenuItemClicked(val menuItemId: MenuItemId) : Intent()
    }

    /**
     * Only one menu item is defined.
     */
    enum class MenuItemId { TOPIC_OPENED }

    /**
     * topic stays null until the reducer receives TopicLoaded or TopicUpdated.
     */
    data class State(val topicKey: String, val topic: Topic? = null)

    sealed class Label {
        data object TopicNotFound : Label()
        data object NotLoggedIn : Label()
        data class LoginRequired(val reason: String) : Label()
    }
}
