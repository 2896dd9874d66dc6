/*
 * Holds the email-login store for the whole life of the ViewModel and wires it to the fragment.
 * State goes to the view, labels go to handleLabel, and view events become store intents. Bindings
 * are made again on each onViewCreated and follow the given lifecycle from create to destroy. The
 * store is disposed only in onCleared, so it outlives recreated views.
 */
package com.jaltevio.auth.ui.loginemail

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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoginEmailViewModel(loginEmailExecutor: LoginEmailExecutor) : ViewModel() {

    /**
     * The store is built once around the injected executor. LoggingStoreFactory wraps the default
     * factory so store traffic is logged.
     */
    private val store = LoginEmailStoreBuilder(
        LoggingStoreFactory(DefaultStoreFactory()),
        loginEmailExecutor,
    ).create()

    private val actionMapper: (LoginEmailViewAction) -> LoginEmailContract.Intent =
        ::mapAction

    fun onViewCreated(
        view: LoginEmailFragment,
        lifecycle: Lifecycle,
    ) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            bindViews(model = this@LoginEmailViewModel, view = view, binder = this)
        }
    }

    override fun onCleared() {
        super.onCleared()

        store.dispose()
    }

    /**
     * Submit becomes Login and SetParams becomes SetLoginParams. The when has no else branch, so
     * every view action type needs a case here.
     */
    private fun mapAction(action: LoginEmailViewAction): LoginEmailContract.Intent = when (action) {
        is LoginEmailViewAction.Submit -> LoginEmailContract.Intent.Login(
            email = action.email,
            password = action.password,
            ssoOrigin = action.ssoOrigin,
            loginActivityRepository = action.loginActivityRepository,
        )

        is LoginEmailViewAction.SetParams -> LoginEmailContract.Intent.SetLoginParams(action.loginParams)
    }

    private fun bindViews(
        model: LoginEmailViewModel,
        view: LoginEmailFragment,
        binder: BindingsBuilder,
    ) {
        // Each state emitted by the store is pushed to the fragment for rendering.
        with(binder) { model.store.states bindTo view }
        with(binder) {
            model.store.labels bindTo { view.handleLabel(it) }
        }

        with(binder) {
            // View events reach the store only through MappedIntentFlow, so each action passes
            // through mapAction first.
            MappedIntentFlow(view.events, model) bindTo model.store
        }
    }

    // Turns the view's actions into store intents
    private inner class MappedIntentFlow(
        val flow: Flow<LoginEmailViewAction>,
        val model: LoginEmailViewModel,
    ) : Flow<LoginEmailContract.Intent> {
        /**
         * Mapping happens only while the view events are collected. Each collection wraps the
         * downstream collector, so nothing is buffered or mapped ahead of time.
         */
        override suspend fun collect(collector: FlowCollector<LoginEmailContract.Intent>) {
            flow.collect(MappedIntentCollector(collector, model))
        }
    }

    private inner class MappedIntentCollector(
        val collector: FlowCollector<LoginEmailContract.Intent>,
        val model: LoginEmailViewModel,
    ) : FlowCollector<LoginEmailViewAction> {
        override suspend fun emit(value: LoginEmailViewAction) {
            // Each action is converted and emitted one at a time, in the order the view sent it.
            collector.emit(model.actionMapper(value))
        }
    }
}
