/*
 * Builds a single store from AuthEntryReducer and the injected executor, and keeps it until
 * onCleared disposes it. Each onViewCreated call makes a new binder tied to the given lifecycle in
 * CREATE_DESTROY mode, so bindings start on create and stop on destroy while the store survives
 * view recreation. sendBackIntent feeds the store directly, outside the fragment's result flow.
 */
package com.jaltevio.auth.ui.base

import androidx.lifecycle.ViewModel
import bindings.bindEffects
import bindings.bindState
import bindings.bindStore
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.states
import effect.AuthEntryEffects
import kotlinx.coroutines.flow.map
import reducer.AuthEntryReducer

/**
 * Binds [AuthEntryFragment] to the auth entry store: states and effects go to the fragment,
 * the fragment's results are mapped to store intents.
 */
class AuthEntryViewModel(
    authEntryExecutor: AuthEntryExecutor,
) : ViewModel() {
    private val store: AuthEntryStore =
        StoreBuilder(
            reducer = AuthEntryReducer(AuthEntryEffects()),
            executor = authEntryExecutor,
        ).build()

    /**
     * Each AuthEntryResult maps to exactly one intent, and Navigate and Error pass their value
     * through.
     */
    private val intentMapper: (AuthEntryResult) -> AuthEntryStore.Intent = {
        when (it) {
            is AuthEntryResult.Navigate -> AuthEntryStore.Intent.Navigate(it.value)
            AuthEntryResult.Dismissed -> AuthEntryStore.Intent.Dismissed
            AuthEntryResult.Closed -> AuthEntryStore.Intent.Closed
            AuthEntryResult.Idle -> AuthEntryStore.Intent.Idle
            AuthEntryResult.Reset -> AuthEntryStore.Intent.Reset
            is AuthEntryResult.Error -> AuthEntryStore.Intent.Error(it.value)
        }
    }

    /**
     * This is replaced on every onViewCreated. Earlier binders stop when their own lifecycle is
     * destroyed.
     */
    private var subscription: Binder? = null

    /**
     * States and effects flow from the store to the fragment. The fragment's results flow back,
     * mapped to intents and passed to the store.
     */
    private fun bindFragment(
        model: AuthEntryViewModel,
        fragment: AuthEntryFragment,
        bind: BindingsBuilder,
    ) {
        bind.bindState(model.store.states, fragment)
        bind.bindEffects(model.store.effects) {
            fragment.render(it)
        }
        fragment.resultFlow().map {
            model.intentMapper(it)
        }.let { results ->
            bind.bindStore(
                store = model.store,
                flow = results,
            )
        }
    }

    fun sendBackIntent() {
        store.accept(AuthEntryStore.Intent.Back)
    }

    fun onViewCreated(
        view: AuthEntryFragment,
        lifecycle: Lifecycle,
    ) {
        subscription =
            bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
                bindFragment(this@AuthEntryViewModel, view, this)
            }
    }

    override fun onCleared() {
        // The store outlives individual views and is released only here, when the view model
        // itself is cleared.
        store.dispose()
        super.onCleared()
    }
}
