/*
 * Keeps the delete-account store alive across configuration changes and connects it to the dialog
 * for the span of a given lifecycle. The store is built once from a logging factory wrapping the
 * default one and the injected executor. observe binds in CREATE_DESTROY mode, so bindings start
 * when the lifecycle is created and stop when it is destroyed. The store itself is disposed only
 * in onCleared.
 */
package com.jaltevio.auth.ui.deleteaccount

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
class DeleteAccountViewModel @Inject constructor(
    deleteAccountExecutor: DeleteAccountExecutor
) : ViewModel() {

    private val store =
        DeleteAccountFeatureBuilder(LoggingStoreFactory(DefaultStoreFactory()), deleteAccountExecutor)
            .create()

    // States go to the view, labels to its side-effect handler, view events back to the store.
    private fun BindingsBuilder.bindLifecycle(view: DeleteAccountDialogFragment) {
        store.states bindTo view
        store.labels bindTo { view.handleSideEffect(it) }
        // View events are mapped to store actions before reaching the store, because the store
        // only accepts actions.
        view.events.map { mapEvent(it) } bindTo store
    }

    /**
     * Each event maps to exactly one action, and Retry keeps its userInfo.
     */
    private fun mapEvent(e: DeleteAccountEvent) = when (e) {
        is DeleteAccountEvent.Retry -> DeleteAccountContract.Action.Retry(e.userInfo)
        DeleteAccountEvent.Cancel -> DeleteAccountContract.Action.Cancel
    }

    fun observe(view: DeleteAccountDialogFragment, lifecycle: Lifecycle) {
        // Each call adds a new binding, so it should be called once per view lifecycle.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindLifecycle(view) }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here ends the store once the view model is cleared, after the last view
        // binding is gone.
        store.dispose()
    }
}
