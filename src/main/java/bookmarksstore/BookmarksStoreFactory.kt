/*
 * Builds the Bookmarks store from the injected store factory and executor. The store starts as
 * Loading, and its reducer takes each dispatched model as the whole new state.
 */
package bookmarksstore

import bookmarksstore.BookmarksContract.Intent
import bookmarksstore.BookmarksContract.Model
import bookmarksstore.BookmarksContract.SideEffect
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory

/** The Bookmarks store: its state is the last model that [executor] made. */
class BookmarksStoreFactory(private val storeFactory: StoreFactory, private val executor: BookmarksExecutor) {
    fun create(): Store<Intent, Model, SideEffect> =
        storeFactory.create(
            name = "BookmarksStore",
            initialState = Model.Loading,
            executorFactory = { executor },
            reducer = Reducer<Model, Model> { it },
        )
}
