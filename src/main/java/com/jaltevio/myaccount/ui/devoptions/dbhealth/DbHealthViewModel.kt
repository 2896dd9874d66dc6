/*
 * Owns the database health store and connects it to the fragment. The store is built once per view
 * model from the injected executor, with a logging wrapper, so it lives on when the view is
 * recreated. Each onViewCreated sends store states to the fragment's render, sends labels to
 * handleSideEffect, and feeds the fragment's events into the store as intents. The store is
 * disposed only when the view model is cleared.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import androidx.lifecycle.ViewModel
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthFragment.DbHealthEvent
import kotlinx.coroutines.flow.map
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DbHealthViewModel @Inject constructor(
    dbHealthExecutor: DbHealthExecutor,
) : ViewModel() {
    /**
     * Created once, so state held by the store outlives any single fragment view.
     */
    private val store =
        DbHealthStoreFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            dbHealthExecutor,
        ).create()

    fun onViewCreated(
        fragment: DbHealthFragment,
        lifecycle: Lifecycle,
    ) {
        // CREATE_DESTROY starts the bindings when the given lifecycle is created and stops them
        // when it is destroyed, so an old view's bindings end with that view.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            bindStore(fragment, this)
        }
    }

    private fun bindStore(
        fragment: DbHealthFragment,
        bind: BindingsBuilder,
    ) {
        with(bind) {
            store.states bindTo fragment
            store.labels bindTo { fragment.handleSideEffect(it) }
            // Each UI event is converted by actionMapper before it reaches the store, so the store
            // only receives its own Intent types.
            fragment.events.map { actionMapper(it) } bindTo store
        }
    }

    // Maps UI events to store intents
    private val actionMapper: (DbHealthEvent) -> DbHealthStore.Intent =
        { event ->
            when (event) {
                is DbHealthEvent.RefreshClicked -> DbHealthStore.Intent.RefreshClicked
                is DbHealthEvent.CleanDbClicked -> DbHealthStore.Intent.CleanDbClicked
                is DbHealthEvent.ShareClicked -> DbHealthStore.Intent.ShareClicked(event.dbHealthRows)
            }
        }

    override fun onCleared() {
        super.onCleared()
        // Ends the store's work when the view model goes away.
        store.dispose()
    }
}
