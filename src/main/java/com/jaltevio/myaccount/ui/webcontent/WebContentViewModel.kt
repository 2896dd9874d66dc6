/*
 * Hilt view model that owns the web content store for the ViewModel's whole life and connects it
 * to a fragment each time the view is created. The store is built once at construction with
 * logging, bound to the fragment's lifecycle in onViewCreated, and disposed in onCleared.
 */
package com.jaltevio.myaccount.ui.webcontent

import androidx.lifecycle.ViewModel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentIntent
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
internal class WebContentViewModel @Inject constructor(
    webContentExecutor: WebContentExecutor
) : ViewModel() {

    private val store: WebContentContract = WebContentStoreFactory(
        storeFactory = LoggingStoreFactory(DefaultStoreFactory()),
        webContentExecutor = webContentExecutor
    ).create()

    private val eventMapper = { event: ScreenEvent ->
        mapEvent(event)
    }

    fun onViewCreated(
        view: WebContentFragment,
        lifecycle: Lifecycle
    ) {
        // CREATE_DESTROY starts the bindings when the lifecycle is created and stops them on
        // destroy. A recreated view therefore gets fresh bindings while the store keeps its state.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            bindView(
                view = view,
                bind = this
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    // Store states go to the view, store labels to the fragment, view events back to the store.
    private fun bindView(
        view: WebContentFragment,
        bind: BindingsBuilder
    ) = with(bind) {
        store.states bindTo view

        store.labels bindTo {
                view.handleLabel(it)
            }

        view.events.map { eventMapper(it) } bindTo store
    }

    /**
     * OpenHelp becomes Retry, which the executor publishes as NavigateHelp. OpenLink becomes Back,
     * which the executor publishes as NavigateBack.
     */
    private fun mapEvent(event: ScreenEvent): WebContentIntent =
        when (event) {
            ScreenEvent.OpenHelp -> WebContentIntent.Retry
            ScreenEvent.CloseScreen -> WebContentIntent.Close
            ScreenEvent.OpenLink -> WebContentIntent.Back
            is ScreenEvent.SetupScreen -> WebContentIntent.SetupScreen(event.policyType)
        }
}
