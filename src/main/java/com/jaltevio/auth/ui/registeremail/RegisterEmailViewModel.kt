/*
 * Holds the registration store for longer than any single fragment view and connects it to
 * RegisterEmailFragment. The store is built once through a logging factory wrapping the default
 * one, and it is disposed when the view model is cleared. bindFragment links store states to the
 * fragment's render, store labels to handleSideEffect, and the fragment's events, mapped to
 * intents, into the store, for as long as the given lifecycle lasts.
 */
package com.jaltevio.auth.ui.registeremail

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

internal class RegisterEmailViewModel(
    registerEmailExecutor: RegisterEmailExecutor
) : ViewModel() {

    private val formStore: RegisterEmailStore = RegisterEmailStoreFactory(
        LoggingStoreFactory(
            DefaultStoreFactory()
        ),
        registerEmailExecutor
    ).create()

    override fun onCleared() {
        super.onCleared()
        formStore.dispose()
    }

    /**
     * Each event maps to exactly one intent with the same payload; Start alone becomes Idle and
     * carries nothing.
     */
    private val eventToIntent: RegisterEmailEvent.() -> RegisterEmailStore.Intent = {
        when (this) {
            RegisterEmailEvent.Start -> RegisterEmailStore.Intent.Idle
            is RegisterEmailEvent.Started -> {
                RegisterEmailStore.Intent.Started(ssoEventOrigin = ssoEventOrigin)
            }
            is RegisterEmailEvent.PageRestored -> {
                RegisterEmailStore.Intent.PageRestored(page = page)
            }
            is RegisterEmailEvent.ValuesRestored -> {
                RegisterEmailStore.Intent.ValuesRestored(values = values)
            }
            is RegisterEmailEvent.ValuesEntered -> {
                RegisterEmailStore.Intent.ValuesEntered(values = values)
            }
            is RegisterEmailEvent.ValuesSaved -> {
                RegisterEmailStore.Intent.ValuesSaved(values = values)
            }
        }
    }

    fun bindFragment(view: RegisterEmailFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts the bindings when the lifecycle is created and stops them when it
        // is destroyed, so each new fragment view gets fresh bindings to the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            // lifecycle-specific bindings
            formStore.states bindTo view
            formStore.labels bindTo { view.handleSideEffect(it) }

            view.events.map { eventToIntent(it) } bindTo formStore
        }
    }
}
