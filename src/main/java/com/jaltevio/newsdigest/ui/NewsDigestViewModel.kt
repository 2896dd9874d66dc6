/*
 * Holds an MVI store, created through a logging wrapper around the default factory with the given
 * executor, for as long as the ViewModel lives. From init it forwards refresh events from
 * TextToSpeechHandler to the store. onViewCreated connects the store to the fragment for a given
 * lifecycle, sending states and labels out and taking mapped events in. onCleared disposes the
 * store.
 */
package com.jaltevio.newsdigest.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import articledetail.ArticleDetailEvent
import articledetail.TextToSpeechHandler
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class NewsDigestViewModel(
    newsDigestExecutor: NewsDigestExecutor
) : ViewModel() {

    private val store: NewsDigestStore = NewsDigestStoreFactory(
        LoggingStoreFactory(DefaultStoreFactory()),
        newsDigestExecutor
    ).create()

    /**
     * The when has no else branch, so it compiles only while it covers every event type. Any new
     * event needs a mapping here.
     */
    private val toIntent: NewsDigestEvent.() -> NewsDigestStore.Intent = {
        when (this) {
            is NewsDigestEvent.ArticleClicked -> NewsDigestStore.Intent.OpenArticle(article)
            is NewsDigestEvent.ShareClicked -> NewsDigestStore.Intent.ShareArticle(article)
            is NewsDigestEvent.PlayClicked -> NewsDigestStore.Intent.PlayArticle(article)
            is NewsDigestEvent.BookmarkClicked -> NewsDigestStore.Intent.BookmarkArticle(article, isBookmarked)
            NewsDigestEvent.Refresh -> NewsDigestStore.Intent.Refresh
        }
    }

    init {
        // Forwards refresh events from the article detail flow to the store.
        viewModelScope.launch {
            TextToSpeechHandler.events
                .filter { it is ArticleDetailEvent.Refresh }
                .collectLatest {
                    store.accept(NewsDigestStore.Intent.Refresh)
                }
        }
    }

    fun onViewCreated(view: NewsDigestFragment, lifecycle: Lifecycle) {
        // Because the store outlives the view, a recreated fragment is bound again with its new
        // lifecycle and receives the store's state.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleLabel(it) }
            view.events.map { it.toIntent() } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed once, when the ViewModel is cleared.
        store.dispose()
    }
}
