package com.jaltevio.bookmarks.ui

import androidx.lifecycle.ViewModel
import com.arkivanov.mvikotlin.core.rx.observer
import com.arkivanov.mvikotlin.extensions.coroutines.bind as binderBind
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode as BindingMode
import bookmarksstore.BookmarksContract
import bookmarksstore.BookmarksExecutor
import bookmarksstore.BookmarksStoreFactory
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.navigation.DeepLinkEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory as BaseStoreFactory
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory as DelegatingStoreFactory

@HiltViewModel
class BookmarksViewModel @Inject constructor(bookmarksExecutor: BookmarksExecutor) : ViewModel() {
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

    fun bind(view: BookmarksFragment, lifecycle: Lifecycle) {
        // Bindings last from view creation to destruction, so each recreated view binds afresh to
        // the same store.
        // Immediate, so the view's events are listened to before its first Start.
        binderBind(lifecycle, BindingMode.CREATE_DESTROY, Dispatchers.Main.immediate) {
            store.states bindTo view
            store.labels bindTo { label -> view.handleSideEffect(label) }
            events(view).mapNotNull(eventMapper) bindTo store
            // Signing in is a flow that the host activity opens.
            events(view).filter { it == BookmarksEvent.LoginAction } bindTo {
                view.dispatchNavigation(DeepLinkEvent.Login(SsoEventOrigin.SavedArticles(Trigger.Screen)))
            }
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

    private fun events(view: BookmarksFragment): Flow<BookmarksEvent> = callbackFlow {
        val disposable = view.events(observer(onNext = { trySend(it) }))
        awaitClose { disposable.dispose() }
    }

    /**
     * Each view event maps to a store intent, passing any value through unchanged; signing in is
     * not the store's.
     */
    private val eventMapper: (BookmarksEvent) -> BookmarksContract.Intent? = { event ->
        when (event) {
            BookmarksEvent.Start -> BookmarksContract.Intent.Reload
            BookmarksEvent.LoginAction -> null
            is BookmarksEvent.DeleteAction -> BookmarksContract.Intent.Delete(event.ids.toList())
            BookmarksEvent.Undo -> BookmarksContract.Intent.Undo
            BookmarksEvent.EditModeAction -> BookmarksContract.Intent.EditMode(true)
            BookmarksEvent.EditModeOff -> BookmarksContract.Intent.EditMode(false)
            is BookmarksEvent.Select -> BookmarksContract.Intent.Select(event.value)
            is BookmarksEvent.Tap -> BookmarksContract.Intent.Tap(event.id)
            is BookmarksEvent.Tag -> BookmarksContract.Intent.Tag(event.id)
            is BookmarksEvent.Comment -> BookmarksContract.Intent.Comment(event.id)
        }
    }
}
