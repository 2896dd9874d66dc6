/*
 * Owns the account-created store and connects it to the fragment. The store is built once, with a
 * logging factory wrapping the default one and the given executor. bind links states, labels and
 * mapped view events for the lifecycle's create-to-destroy span, and onCleared disposes the store
 * when the ViewModel ends.
 */
package com.jaltevio.auth.ui.accountcreated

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
import kotlinx.coroutines.flow.map

class AccountCreatedViewModel(accountCreatedExecutor: AccountCreatedExecutor) : ViewModel() {
    private val store = AccountCreatedStoreFactory(
        LoggingStoreFactory(DefaultStoreFactory()),
        accountCreatedExecutor
    ).create()

    // Maps view events to store intents
    private val eventToIntent = { intent: AccountCreatedViewEvent -> mapToIntent(intent) }

    fun bind(view: AccountCreatedFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY keeps the bindings active from create until destroy, so effects still
        // arrive while the view is stopped.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindView(view, this) }
    }

    private fun bindView(view: AccountCreatedFragment, bindings: BindingsBuilder) {
        with(bindings) {
            store.states bindTo view
        }
        with(bindings) {
            // Labels are the contract's Effects and are forwarded to the fragment one by one.
            store.labels bindTo { effect ->
                view.handleEffect(effect)
            }
        }
        with(bindings) {
            view.events.map(eventToIntent) bindTo store
        }
    }

    /**
     * Each view event maps one-to-one to a store intent, and ResendClicked carries its email
     * through unchanged.
     */
    private fun mapToIntent(intent: AccountCreatedViewEvent): AccountCreatedContract.Intent = when (intent) {
        AccountCreatedViewEvent.Restart -> {
            AccountCreatedContract.Intent.Restart
        }
        is AccountCreatedViewEvent.ResendClicked -> {
            AccountCreatedContract.Intent.ResendClicked(intent.email)
        }
        AccountCreatedViewEvent.Dismiss -> {
            AccountCreatedContract.Intent.Dismiss
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the store so it stops taking intents after the ViewModel is cleared.
        store.dispose()
    }
}
