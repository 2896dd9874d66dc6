package com.jaltevio.myaccount.ui.feedback

import androidx.lifecycle.ViewModel
import com.jaltevio.myaccount.ui.feedback.FeedbackStore.Action

internal class FeedbackViewModel(
    feedbackExecutor: FeedbackExecutor
) : ViewModel() {

    /**
     * The store lives as long as this ViewModel, surviving configuration changes, and onCleared
     * releases it.
     */
    private val store = FeedbackStoreFactory(k1.d_2(l1.b_2()), feedbackExecutor).build()

    private val actionMapper: (FeedbackEvent) -> Action = { mapEventToAction(it) }

    fun observe(view: FeedbackFragment, lifecycle: c1.d_2) {
        i1.b_2.c(lifecycle, e1.c_2.CREATE_DESTROY) { bindFlows(view) }
    }

    // Binds store states and side effects to the view, and view events to the store
    private fun i1.d_2.bindFlows(view: FeedbackFragment) {
        i1.n_2.b(store).c(view)
        i1.n_2.a(store).b { view.handleSideEffect(it) }
        val events: gq.g_2<FeedbackEvent> = i1.o_2.a(view)
        // View events mapped to store actions
        val actions = object : gq.g_2<Action> {
            override suspend fun collect(collector: gq.h<Action>) {
                events.collect(object : gq.h<FeedbackEvent> {
                    override suspend fun emit(value: FeedbackEvent) {
                        collector.emit(actionMapper(value))
                    }
                })
            }
        }
        actions.a(store)
    }

    private fun mapEventToAction(event: FeedbackEvent): Action {
        // Because this when is used as an expression, the build fails until any new FeedbackEvent
        // gets a branch here.
        return when (event) {
            FeedbackEvent.OptionOne -> Action.OptionOne
            FeedbackEvent.OptionTwo -> Action.OptionTwo
            FeedbackEvent.OptionThree -> Action.OptionThree
            FeedbackEvent.OptionFour -> Action.OptionFour
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
