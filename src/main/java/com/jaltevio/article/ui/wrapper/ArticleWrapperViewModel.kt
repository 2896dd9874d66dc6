/*
 * Connects the article wrapper screen to a state holder built from its navigation arguments. The
 * view model creates the holder once, through ArticleWrapperUseCase, and keeps it while views are
 * recreated. Each onViewCreated binds a view to that same holder, and onCleared disposes it. View
 * events are mapped to view states before they reach the holder, and states and labels flow back
 * to the view.
 */
package com.jaltevio.article.ui.wrapper

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.article.ui.wrapper.ArticleWrapperStateHolder.ArticleWrapperViewState
import kotlinx.coroutines.flow.map

class ArticleWrapperViewModel(
    articleWrapperExecutor: ArticleWrapperExecutor,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val args = SavedArgs.fromSavedStateHandle(savedStateHandle)

    private val subscription: ArticleWrapperStateHolder
    private val eventMapper: (ArticleWrapperEvent) -> ArticleWrapperViewState

    /**
     * Kept only in memory and starts at 0 in each new instance; it is neither saved to nor
     * restored from savedStateHandle.
     */
    private var counter: Int = 0

    init {
        val useCase =
            ArticleWrapperUseCase(LoggingStoreFactory(DefaultStoreFactory()), articleWrapperExecutor)

        // Missing optional arguments are normalised here: a null contentUrl and an absent topicKey
        // or topicName become empty strings, while a null pages array stays null. A position
        // stored under article_pager_position takes precedence over args.position.
        subscription = useCase.createStateHolder(
            pages = args.pages?.toList(),
            url = args.url,
            section = args.section,
            contentUrl = args.contentUrl.orEmpty(),
            article = args.article,
            topicKey = savedStateHandle["topicKey"] ?: "",
            topicName = savedStateHandle["topicName"] ?: "",
            position = savedStateHandle.get<Int>("article_pager_position") ?: args.position
        )

        eventMapper = { toState(it) }
    }

    fun increment() {
        ++counter
    }

    fun getCounter(): Int {
        return counter
    }

    fun onViewCreated(
        view: ArticleWrapperFragment,
        lifecycle: Lifecycle
    ) {
        // CREATE_DESTROY keeps these bindings active from the lifecycle's create to its destroy,
        // so each new view gets fresh bindings while the holder lives on.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            bindView(this@ArticleWrapperViewModel, view, this)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The holder is disposed only here, which ties its lifetime to the view model rather than
        // to any one view.
        subscription.dispose()
    }

    companion object {

        private fun bindView(
            viewModel: ArticleWrapperViewModel,
            view: ArticleWrapperFragment,
            bind: BindingsBuilder
        ) {
            with(bind) {
                viewModel.subscription.states bindTo view
                viewModel.subscription.labels bindTo { view.showState(it) }
                // Each view event is first turned into an ArticleWrapperViewState through
                // eventMapper, then sent to the holder as its input.
                view.events.map { viewModel.eventMapper(it) } bindTo viewModel.subscription
            }
        }

        private fun toState(event: ArticleWrapperEvent): ArticleWrapperViewState {
            // The when has no else branch, so it compiles only while every event type is listed.
            // Data-carrying events pass their payload on; for example, FailedEvent's item becomes
            // Failed's item.
            return when (event) {
                ArticleWrapperEvent.IdleEvent -> ArticleWrapperViewState.Idle
                is ArticleWrapperEvent.LoadedEvent -> ArticleWrapperViewState.Loaded(event.item)
                is ArticleWrapperEvent.RefreshedEvent -> ArticleWrapperViewState.Refreshed(
                    event.label,
                    event.item
                )
                ArticleWrapperEvent.LoadingEvent -> ArticleWrapperViewState.Loading
                ArticleWrapperEvent.DismissedEvent -> ArticleWrapperViewState.Dismissed
                is ArticleWrapperEvent.FailedEvent -> ArticleWrapperViewState.Failed(event.item)
                ArticleWrapperEvent.EmptyEvent -> ArticleWrapperViewState.Empty
            }
        }
    }
}
