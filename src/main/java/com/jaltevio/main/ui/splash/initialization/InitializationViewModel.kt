/*
 * Holds the initialization store in an Android ViewModel so it outlives configuration changes,
 * wiring it to the fragment: states and events flow to the view, and view results become intents.
 */
package com.jaltevio.main.ui.splash.initialization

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
import kotlinx.coroutines.flow.map

class InitializationViewModel(initializationExecutor: InitializationExecutor) : ViewModel() {
    
    /**
     * Built with a logging factory around the default one, so store activity goes through
     * MVIKotlin logging.
     */
    private val store = InitializationStoreProvider(LoggingStoreFactory(DefaultStoreFactory()), initializationExecutor).provide()
    private val intentMapper: (ConfigCheckResult) -> InitializationContract.InitializationIntent = { mapResultToIntent(it) }

    
    fun bindToLifecycle(view: InitializationFragment, lifecycle: Lifecycle) {
        // Bindings start when the lifecycle is created and stop when it is destroyed.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindStore(view, this) }
    }

    private fun bindStore(view: InitializationFragment, bind: BindingsBuilder) {
        with(bind) {
            store.states bindTo view
            
            store.labels bindTo { view.handleEvent(it) }
            
            // Available results become Start and load config; Unavailable becomes CheckReady,
            // which only navigates.
            view.events.map { intentMapper(it) } bindTo store
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Disposing the store also cancels any loading coroutine still running in the executor.
        store.dispose()
    }

    private fun mapResultToIntent(result: ConfigCheckResult): InitializationContract.InitializationIntent {
        return when (result) {
            ConfigCheckResult.Available -> InitializationContract.InitializationIntent.Start
            ConfigCheckResult.Unavailable -> InitializationContract.InitializationIntent.CheckReady
        }

    }
}
