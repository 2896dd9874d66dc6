/*
 * Creates the topics pager store with an identity reducer, so each State the executor dispatches
 * replaces the current one. The Unit bootstrap action makes the executor load as soon as the store
 * starts.
 */
package com.jaltevio.topic.ui.pager

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.jaltevio.topic.ui.pager.TopicsPagerStore.Intent
import com.jaltevio.topic.ui.pager.TopicsPagerStore.State

class TopicsPagerStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: TopicsPagerExecutor,
) {
    /**
     * executorFactory returns the injected executor, so stores made by one factory share its
     * remembered topic id.
     */
    fun create(): TopicsPagerStore =
        object : TopicsPagerStore, Store<Intent, State, Nothing> by storeFactory.create(
            name = "TopicsPagerStore",
            initialState = State.Idle,
            bootstrapper = SimpleBootstrapper(Unit),
            executorFactory = { executor },
            // The executor's messages are the new states.
            reducer = Reducer<State, State> { it },
        ) {}
}
