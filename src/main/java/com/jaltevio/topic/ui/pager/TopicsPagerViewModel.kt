/*
 * Keeps one MVIKotlin topics pager store for the life of the view model, built from the injected
 * executor through a logging-wrapped default store factory. When a pager view is created, its
 * events are mapped to intents and sent to the store, and store states are pushed back to that
 * view, on the main dispatcher. Refresh and reload events from the app event bus also feed intents
 * into the same store. The view model registers on the bus at construction, and onCleared both
 * disposes the store and unregisters it.
 */
package com.jaltevio.topic.ui.pager

import androidx.lifecycle.ViewModel
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import bus.AppEventBus
import com.arkivanov.essenty.lifecycle.Lifecycle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.MainCoroutineDispatcher as UiDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode as LifecycleMode
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory as BasicStoreFactory
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory as WrappedStoreFactory
import subscribe.Subscribe
import topicsrefresh.TopicsRefreshEvent
import topicsreload.TopicsReloadEvent

@HiltViewModel
class TopicsPagerViewModel @Inject constructor(
    topicsPagerExecutor: TopicsPagerExecutor,
    private val mainContext: UiDispatcher,
) : ViewModel() {
    /**
     * The store is created once here, so a recreated fragment view binds to the same store and its
     * state.
     */
    private val store =
        TopicsPagerStoreFactory(
            storeFactory = WrappedStoreFactory(BasicStoreFactory()),
            executor = topicsPagerExecutor,
        ).create()

    val events = MutableSharedFlow<String>()

    private val eventMapper = EventToIntentMapper

    init {
        // Registering at construction pairs with the unregister in onCleared.
        AppEventBus.instance.register(this)
    }

    fun onViewCreated(
        view: TopicsPagerFragment,
        lifecycle: Lifecycle
    ) {
        // Each call makes a new binding that runs from create to destroy of the lifecycle passed
        // in.
        bind(lifecycle, LifecycleMode.CREATE_DESTROY, mainContext) {
            store.states bindTo view
            view.events.map { eventMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
        AppEventBus.instance.unregister(this)
    }

    /**
     * Both handlers share one name and differ only in event type: a refresh event sends Refresh
     * and a reload event sends Reload.
     */
    @Subscribe
    fun onTopicsUpdated(event: TopicsRefreshEvent) {
        store.accept(TopicsPagerStore.Intent.Refresh)
    }

    @Subscribe
    fun onTopicsUpdated(event: TopicsReloadEvent) {
        store.accept(TopicsPagerStore.Intent.Reload)
    }

    /**
     * Maps the pager view's events to store intents; a retry reloads the topics.
     */
    private object EventToIntentMapper : (TopicsPagerEvent) -> TopicsPagerStore.Intent {
        override fun invoke(event: TopicsPagerEvent): TopicsPagerStore.Intent = when (event) {
            is TopicsPagerEvent.TopicViewed -> TopicsPagerStore.Intent.Topic(event.id, event.name)
            is TopicsPagerEvent.RestoreTopic -> TopicsPagerStore.Intent.Restore(event.id)
            is TopicsPagerEvent.TopicChanged -> TopicsPagerStore.Intent.Select(event.topic)
            // A retry click sends the same Reload intent as a bus reload event.
            TopicsPagerEvent.RetryClicked -> TopicsPagerStore.Intent.Reload
        }
    }
}
