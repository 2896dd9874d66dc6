package com.jaltevio.bookmarks.ui

import androidx.lifecycle.ViewModel
import binder.bind
import binder.events
import binder.labels
import binder.states
import bindermode.BindingMode
import bookmarksstore.BookmarksContract
import bookmarksstore.BookmarksExecutor
import bookmarksstore.BookmarksStoreFactory
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map
import storemain.BaseStoreFactory
import storewrapper.DelegatingStoreFactory

class BookmarksViewModel(bookmarksExecutor: BookmarksExecutor) : ViewModel() {
    // The first bind needs no reload; every later bind asks the store to reload.
    private var firstBind = true

    /**
     * The store lives as long as this ViewModel and outlives each fragment view bound to it.
     */
    private val store =
        BookmarksStoreFactory(
            DelegatingStoreFactory(BaseStoreFactory()),
            bookmarksExecutor
        ).create()

    fun onViewCreated(view: BookmarksFragment, lifecycle: Lifecycle) {
        // Bindings last from view creation to destruction, so each recreated view binds afresh to
        // the same store.
        bind(lifecycle, BindingMode.CREATE_DESTROY) {
            bindToView(states(store), view)
            bindToConsumer(labels(store)) { label -> view.render(label) }
            bindToStore(events(view).map(stateMapper), store)
        }

        // A rebind means the view was recreated while the store kept its old state, so it is asked
        // to reload.
        if (firstBind) {
            firstBind = false
        } else {
            store.accept(BookmarksContract.Intent.Reload)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // The store outlives the view bindings, so it is disposed only here.
        store.dispose()
    }

    /**
     * Each view event maps one-to-one to a store intent, passing any value through unchanged.
     */
    private val stateMapper: (BookmarksEvent) -> BookmarksContract.Intent = { event ->
        when (event) {
            is BookmarksEvent.Error -> BookmarksContract.Intent.Error(event.value)
            is BookmarksEvent.Refresh -> BookmarksContract.Intent.Refresh(event.value)
            is BookmarksEvent.Bookmark -> BookmarksContract.Intent.Bookmark
            is BookmarksEvent.Select -> BookmarksContract.Intent.Select(event.value)
            is BookmarksEvent.Back -> BookmarksContract.Intent.Back
            is BookmarksEvent.Close -> BookmarksContract.Intent.Close
            is BookmarksEvent.Retry -> BookmarksContract.Intent.Retry
            is BookmarksEvent.Dismiss -> BookmarksContract.Intent.Dismiss
            is BookmarksEvent.Share -> BookmarksContract.Intent.Share(event.value)
            is BookmarksEvent.Open -> BookmarksContract.Intent.Open(event.value)
            is BookmarksEvent.Action -> BookmarksContract.Intent.Action(event.value)
        }
    }
}
