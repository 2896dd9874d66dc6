/*
 * Connects an email verification view to an MVIKotlin store, which is built with logging around
 * the default store factory and the given executor. onViewCreated binds store states into the view
 * and the view's mapped events into the store for the given lifecycle. onCleared disposes the
 * store once the ViewModel itself goes away.
 */
package com.jaltevio.auth.ui.accountverification

import androidx.lifecycle.ViewModel
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

class EmailVerificationViewModel(
    emailVerificationExecutor: EmailVerificationExecutor
) : ViewModel() {

    private val store =
        EmailVerificationStoreFactory(
            LoggingStoreFactory(DefaultStoreFactory()),
            emailVerificationExecutor
        ).create()

    // Maps view events to store intents.
    private val eventToIntent: EmailVerificationEvent.() -> EmailVerificationStore.Intent = {
        when (this) {
            is EmailVerificationEvent.VerifyEmail ->
                EmailVerificationStore.Intent.VerifyEmail(token)
        }
    }

    fun onViewCreated(view: EmailVerificationFragment, lifecycle: Lifecycle) {
        // With CREATE_DESTROY, the bindings start on create and stop on destroy. A recreated view
        // therefore needs a new onViewCreated call, while the store kept in this ViewModel keeps
        // its state.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            view.events.map(eventToIntent) bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose the store is finished, so no binding may feed it intents once onCleared
        // has run.
        store.dispose()
    }
}
