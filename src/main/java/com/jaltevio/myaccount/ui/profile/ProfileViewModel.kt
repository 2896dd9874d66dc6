/*
 * Owns the profile MVI store for the whole ViewModel lifetime and connects it to ProfileFragment
 * each time a view is created. The store is built by a logging factory that wraps the default
 * factory. Fragment events are mapped to store actions, states flow into render and labels flow
 * into handleSideEffect. Bindings follow the view lifecycle, while the store is disposed only in
 * onCleared.
 */
package com.jaltevio.myaccount.ui.profile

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
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map

@HiltViewModel
class ProfileViewModel @Inject constructor(profileExecutor: ProfileExecutor) : ViewModel() {

    private val store: ProfileFeature = ProfileFeatureBuilder(
        LoggingStoreFactory(DefaultStoreFactory()),
        profileExecutor
    ).build()

    /**
     * Back becomes Idle, and Failed becomes Error(null), dropping any detail. Loaded carries its
     * user info through.
     */
    private val eventMapper: (ProfileEvent) -> ProfileFeature.Action = { mapEvent(it) }

    private fun mapEvent(event: ProfileEvent): ProfileFeature.Action {
        return when (event) {
            ProfileEvent.Back -> ProfileFeature.Action.Idle
            is ProfileEvent.Failed -> ProfileFeature.Action.Error(null)
            is ProfileEvent.Loaded -> ProfileFeature.Action.Loaded(event.userInfo)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The ViewModel outlives fragment views, so the store is disposed only here.
        store.dispose()
    }

    fun onViewCreated(view: ProfileFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts the bindings on view creation and stops them on view destruction.
        // A recreated view therefore gets fresh bindings to the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindViewModel(view, this) }
    }

    /**
     * Fragment events pass through eventMapper before reaching the store, and side effects go
     * to handleSideEffect.
     */
    private fun bindViewModel(view: ProfileFragment, bindings: BindingsBuilder) = with(bindings) {
        // Each emitted state reaches the fragment's render.
        store.states bindTo view
        store.labels bindTo { view.handleSideEffect(it) }
        view.events.map { eventMapper(it) } bindTo store
    }
}
