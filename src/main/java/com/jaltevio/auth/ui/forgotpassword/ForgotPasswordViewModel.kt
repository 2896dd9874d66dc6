/*
 * Owns the forgotten-password store for the life of the view model and connects it to each new
 * view.
 */
package com.jaltevio.auth.ui.forgotpassword

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

class ForgotPasswordViewModel(executor: ForgotPasswordExecutor) : ViewModel() {

    /**
     * Created once per view model, so state survives view recreation; the logging factory wraps
     * the default one.
     */
    private val store = ForgotPasswordStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), executor).create()

    fun onViewCreated(view: ForgotPasswordFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY connects on the given lifecycle's create and disconnects on its destroy.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            view.events.map { ForgotPasswordStore.Intent.Send(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
