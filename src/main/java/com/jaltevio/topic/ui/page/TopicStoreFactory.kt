/*
 * Builds the topic page store from MVIKotlin's factory. The injected TopicExecutor produces
 * messages, and TopicReducer folds them into State. The bootstrapper starts the store with a
 * Refresh action for the topic key. The subscription flag in that action is read once, when create
 * runs, so a later subscription change does not reach the bootstrap refresh.
 */
package com.jaltevio.topic.ui.page

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.jaltevio.topic.ui.page.TopicExecutor.Message
import com.jaltevio.topic.ui.page.TopicStore.Intent
import com.jaltevio.topic.ui.page.TopicStore.Label
import com.jaltevio.topic.ui.page.TopicStore.State
import subscription.SubscriptionRepository

/**
 * executorFactory hands back the same injected executor on every call, so stores created by one
 * factory share it.
 */
internal class TopicStoreFactory(
    private val storeFactory: StoreFactory,
    private val topicExecutor: TopicExecutor,
) {
    /**
     * The store loads the topic's teasers as it starts.
     */
    fun create(
        topicKey: String,
        isRequiredSubscription: Boolean,
        subscriptionAccessor: SubscriptionRepository,
    ): TopicStore =
        object : TopicStore, Store<Intent, State, Label> by storeFactory.create(
            name = "TopicStore",
            initialState = State(topicKey),
            bootstrapper = SimpleBootstrapper(
                TopicAction.Refresh(topicKey, subscriptionAccessor.isSubscriptionActive())
            ),
            executorFactory = { topicExecutor },
            reducer = TopicReducer,
        ) {}

    private object TopicReducer : Reducer<State, Message> {
        override fun State.reduce(msg: Message): State = when (msg) {
            // A load over an empty list shows the full loader. With 20 items already shown,
            // isLoading stays false and the items remain visible. Either way, any previous error
            // is dropped.
            Message.Loading -> copy(isLoading = items.isEmpty(), error = null)
            Message.Refreshing -> copy(isRefreshing = true, error = null)
            is Message.Loaded -> copy(items = msg.items, hasMore = msg.hasMore, isLoading = false, isRefreshing = false)
            is Message.Failed -> copy(error = msg.error, isLoading = false, isRefreshing = false)
            // Clears only the error; items, hasMore and both loading flags are kept.
            Message.ErrorShown -> copy(error = null)
        }
    }
}
