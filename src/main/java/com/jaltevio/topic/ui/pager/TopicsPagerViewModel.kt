package com.jaltevio.topic.ui.pager

import androidx.lifecycle.ViewModel
import binding.bind
import binding.storeStates
import binding.viewEvents
import bus.AppEventBus
import com.arkivanov.essenty.lifecycle.Lifecycle
import dispatch.UiDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import mode.LifecycleMode
import storefactory.BasicStoreFactory
import storewrapper.WrappedStoreFactory
import subscribe.Subscribe
import topicsrefresh.TopicsRefreshEvent
import topicsreload.TopicsReloadEvent

class TopicsPagerViewModel(
    topicsPagerExecutor: TopicsPagerExecutor,
    private val mainContext: UiDispatcher,
) : ViewModel() {
    private val store =
        TopicsPagerStoreFactory(
            storeFactory = WrappedStoreFactory(BasicStoreFactory()),
            executor = topicsPagerExecutor,
        ).create()

    val events = MutableSharedFlow<String>()

    private val stateMapper = StateToUiMapper

    /**
     * Registered for the view model's whole life and unregistered only in onCleared, so bus events
     * reach the store even while no view is bound.
     */
    init {
        AppEventBus.instance.register(this)
    }

    fun onViewCreated(
        view: TopicsPagerFragment,
        lifecycle: Lifecycle
    ) {
        // The binding lives only for the given lifecycle's create-to-destroy span, so each new
        // view binds again to the same store.
        bind(lifecycle, LifecycleMode.CREATE_DESTROY, mainContext) {
            bindToView(storeStates(store), view)
            bindToStore(viewEvents(view).map { stateMapper(it) }, store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
        AppEventBus.instance.unregister(this)
    }

    /**
     * Both handlers share a name and differ only in event type: a refresh event sends Refresh, a
     * reload event sends Reload.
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
     * Idle and Refreshing send the same inactive Loading, and Empty adds isDone = true. Closed
     * sends None.
     */
    private object StateToUiMapper : (TopicsPagerState) -> TopicsPagerStore.Intent {
        override fun invoke(state: TopicsPagerState): TopicsPagerStore.Intent = when (state) {
            TopicsPagerState.Idle -> TopicsPagerStore.Intent.Loading(isActive = false)
            TopicsPagerState.Refreshing -> TopicsPagerStore.Intent.Loading(isActive = false)
            is TopicsPagerState.Failure -> TopicsPagerStore.Intent.Error(state.error)
            is TopicsPagerState.Ready -> TopicsPagerStore.Intent.Topic(state.topicId, state.title)
            TopicsPagerState.Empty -> TopicsPagerStore.Intent.Loading(isActive = false, isDone = true)
            is TopicsPagerState.Loaded -> TopicsPagerStore.Intent.Show(state.topics)
            TopicsPagerState.Closed -> TopicsPagerStore.Intent.None
        }
    }
}
