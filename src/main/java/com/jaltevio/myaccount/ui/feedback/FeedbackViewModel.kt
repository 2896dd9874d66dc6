/*
 * Owns the feedback MVI store and wires it to each FeedbackFragment view. For the view lifecycle,
 * observe links store states to render, store labels to handleSideEffect, and view events, mapped
 * to actions, back into the store. The store is built once with a logging factory around the
 * default one and is disposed only in onCleared, so it survives view recreation.
 */
package com.jaltevio.myaccount.ui.feedback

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
import com.jaltevio.myaccount.ui.feedback.FeedbackStore.Action
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@HiltViewModel
internal class FeedbackViewModel @Inject constructor(
    feedbackExecutor: FeedbackExecutor
) : ViewModel() {

    /**
     * DefaultStoreFactory creates the store, and LoggingStoreFactory wraps it to log its traffic.
     */
    private val store = FeedbackStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), feedbackExecutor).build()

    private val actionMapper: (FeedbackEvent) -> Action = { mapEventToAction(it) }

    fun observe(view: FeedbackFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts the bindings when the given lifecycle is created and stops them
        // when it is destroyed. Each new view therefore gets a fresh set of bindings against the
        // same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindFlows(view) }
    }

    // Binds store states and side effects to the view, and view events to the store
    private fun BindingsBuilder.bindFlows(view: FeedbackFragment) {
        store.states bindTo view
        store.labels bindTo { view.handleSideEffect(it) }
        // View events mapped to store actions
        val actions = object : Flow<Action> {
            override suspend fun collect(collector: FlowCollector<Action>) {
                view.events.collect(object : FlowCollector<FeedbackEvent> {
                    override suspend fun emit(value: FeedbackEvent) {
                        collector.emit(actionMapper(value))
                    }
                })
            }
        }
        actions bindTo store
    }

    /**
     * The mapping is one to one. Because the when has no else branch, each new FeedbackEvent needs
     * its own Action branch here.
     */
    private fun mapEventToAction(event: FeedbackEvent): Action {
        return when (event) {
            FeedbackEvent.OptionOne -> Action.OptionOne
            FeedbackEvent.OptionTwo -> Action.OptionTwo
            FeedbackEvent.OptionThree -> Action.OptionThree
            FeedbackEvent.OptionFour -> Action.OptionFour
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is released only when the view model is cleared, not when a view is destroyed.
        store.dispose()
    }
}
