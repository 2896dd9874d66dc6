/*
 * Creates the single-topic store. It starts from the given key with no topic, the bootstrapper
 * sends Action.Load, and the executor's messages are reduced into State. Both message kinds
 * replace the topic in the same way, so loading and updating differ only in the executor.
 */
package com.jaltevio.topic.ui.single

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.jaltevio.topic.ui.single.SingleTopicStore.Intent
import com.jaltevio.topic.ui.single.SingleTopicStore.Label
import com.jaltevio.topic.ui.single.SingleTopicStore.State

internal class SingleTopicStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: SingleTopicExecutor,
) {
    /**
     * executorFactory returns the same injected executor for every store this factory creates.
     */
    fun create(topicKey: String): SingleTopicStore =
        object : SingleTopicStore, Store<Intent, State, Label> by storeFactory.create(
            name = "SingleTopicStore",
            initialState = State(topicKey),
            bootstrapper = SimpleBootstrapper(Action.Load),
            executorFactory = { executor },
            reducer = Reducer<State, Message> { msg ->
                when (msg) {
                    is Message.TopicLoaded -> copy(topic = msg.topic)
                    is Message.TopicUpdated -> copy(topic = msg.topic)
                }
            },
        ) {}
}
