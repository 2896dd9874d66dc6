/*
 * Hosts a logging-wrapped topics store that lives as long as this ViewModel and connects it to a
 * ManageTopicsFragment. Calling observeLifecycle binds three flows while the given lifecycle is
 * between create and destroy. Store states go to the fragment, and store labels go to its
 * handleLabel. Fragment events are converted to ViewState by stateMapper and fed back into the
 * store.
 */
package com.jaltevio.edit.ui.manage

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
import com.jaltevio.edit.ui.manage.ManageTopicsStore.ViewState
import kotlinx.coroutines.flow.map

class ManageTopicsViewModel(
    manageTopicsExecutor: ManageTopicsExecutor,
) : ViewModel() {

    /**
     * The executor goes to the factory with a DefaultStoreFactory wrapped in LoggingStoreFactory,
     * so store activity is logged.
     */
    private val store = manageTopicsExecutor.let {
        ManageTopicsStoreFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            it,
        )
    }.create()

    /**
     * Maps each event case to a view state: Partial keeps both its value and its error in
     * ViewState.Error, while Idle becomes Empty.
     */
    private val stateMapper: ManageTopicsEvent.() -> ViewState = {
        when (this) {
            is ManageTopicsEvent.Data -> ViewState.Content(this.value)
            is ManageTopicsEvent.Exception -> ViewState.Failure(this.error)
            ManageTopicsEvent.Idle -> ViewState.Empty
            is ManageTopicsEvent.Partial -> ViewState.Error(this.value, this.error)
        }
    }

    fun observeLifecycle(view: ManageTopicsFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindObservers(view, this) }
    }

    private fun bindObservers(view: ManageTopicsFragment, bind: BindingsBuilder) = with(bind) {
        store.states bindTo view
        store.labels bindTo { view.handleLabel(it) }
        view.events.map { stateMapper(it) } bindTo store
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed only here, so the store outlives fragment view recreation and ends with
        // this ViewModel.
        store.dispose()
    }
}
