/*
 * Owns the update-password store for the lifetime of the ViewModel, building it from a logging
 * wrapper around the default factory plus the given executor. Each onViewCreated call binds the
 * store's states to the fragment's render and its labels to handleSideEffect. It also maps
 * fragment events to intents and feeds them into the store, for the CREATE_DESTROY span of the
 * passed lifecycle. onCleared disposes the store.
 */
package com.jaltevio.auth.updatepassword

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

internal class UpdatePasswordViewModel constructor(
    updatePasswordExecutor: UpdatePasswordExecutor,
) : ViewModel() {

    /**
     * The store is created once per ViewModel, so its state outlives the fragment's view while
     * each new view rebinds.
     */
    private val store = UpdatePasswordStoreFactory(
        LoggingStoreFactory(DefaultStoreFactory()),
        updatePasswordExecutor
    ).create()

    fun onViewCreated(view: UpdatePasswordFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { EventMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    private object EventMapper : Function1<UpdatePasswordFragment.Event, UpdatePasswordStore.Intent> {
        override fun invoke(event: UpdatePasswordFragment.Event): UpdatePasswordStore.Intent {
            // Because Event is sealed, this when is exhaustive, and adding an Event subclass fails
            // compilation until it is mapped here.
            return when (event) {
                is UpdatePasswordFragment.Event.ResetPasswordClicked ->
                    UpdatePasswordStore.Intent.ResetPassword(
                        event.token,
                        event.password,
                        event.confirmPassword,
                        event.notMatchingErrorText,
                        event.notEmptyErrorText
                    )
            }
        }
    }
}
