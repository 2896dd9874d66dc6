/*
 * Owns the single-topic store for the view model's lifetime and wires it to the fragment. The
 * store is created from the saved topic key with logging around the default factory, and it is
 * disposed when the view model is cleared. Each call to onViewCreated binds store states to the
 * view, labels to showEffect, and view events, mapped to intents, back into the store.
 */
package com.jaltevio.topic.ui.single

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.topic.ui.single.SingleTopicStore.Intent
import kotlinx.coroutines.flow.map

internal class SingleTopicViewModel(
    singleTopicExecutor: SingleTopicExecutor,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Created on first access, so the saved "topic_key" is read only then. onCleared also touches
     * it, so it builds the store if nothing used it before.
     */
    private val store by lazy {
        // A missing key becomes an empty string, and the store is still created with it.
        val topicKey: String = savedStateHandle.get<String>("topic_key") ?: ""
        SingleTopicStoreFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            singleTopicExecutor
        ).create(topicKey)
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    fun onViewCreated(view: SingleTopicFragment, lifecycle: Lifecycle) {
        // Bindings start at the lifecycle's create and stop at its destroy, so each recreated view
        // gets fresh bindings on the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { effect ->
                view.showEffect(effect)
            }
            // The mapping is one-to-one, and the exhaustive when fails to compile if a new event
            // is added without an intent.
            view.events.map {
                when (it) {
                    SingleTopicEvent.SwipeToRefresh -> Intent.SwipeToRefresh
                    is SingleTopicEvent.MenuItemClicked -> Intent.MenuItemClicked(it.menuItemId)
                    SingleTopicEvent.AddRemoveTopic -> Intent.AddRemoveTopic
                }
            } bindTo store
        }
    }
}
