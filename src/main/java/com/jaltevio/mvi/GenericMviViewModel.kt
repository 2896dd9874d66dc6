package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import mvi.MviAction
import mvi.MviIntent
import mvi.MviIntentObserver
import mvi.MviResult
import mvi.MviViewState
import logging.ErrorLogger
import java.util.concurrent.Callable

/**
 * Generic view model supporting the Model-View-Intent pattern.
 * @param initialIntentClass class of the [Intent] representing stream initialization.
 * @param intentToAction function returning an [Action] matching given [Intent].
 * @param actionProcessor processes [Action] returning [Result].
 * @param defaultViewState returning default instance of [ViewState].
 * @param reducer function that takes current instance of [ViewState] and a result and returns new [ViewState].
 * @param <Intent> the base interface/class of all Intents, extending [MviIntent]
 * @param <Action> the base interface/class of all Actions, extending [MviAction]
 * @param <Result> the base interface/class of all Results, extending [MviResult]
 * @param <ViewState> class representing views state.
 */
class GenericMviViewModel<Intent : MviIntent, Action : MviAction, Result : MviResult, ViewState : MviViewState>(
    private val initialIntentClass: Class<out Intent?>,
    private val intentToAction: Function<Intent?, Action?>,
    private val actionProcessor: ObservableTransformer<Action?, Result?>,
    private val defaultViewState: Callable<ViewState?>,
    private val reducer: BiFunction<ViewState?, Result?, ViewState?>,
) {
    /**
     * Must be declared above states, because createStates reads it while the properties are being
     * initialised.
     */
    private val intentsSubject = PublishSubject.create<Intent?>()

    /**
     * Observable emitting different view [ViewState] depending on latest user [Intent]
     */
    val states: Observable<ViewState?> = createStates()

    /**
     * Passes a stream of [Intent]s to this view model.
     */
    fun subscribe(intents: Observable<Intent?>): Disposable =
        intents.subscribeWith(MviIntentObserver(intentsSubject))

    /**
     * scan seeds with defaultViewState.call() once, at construction, so that default is the first
     * state emitted. distinctUntilChanged drops a state equal to the one before it.
     * replay(1).autoConnect(0) connects right away, so intents are processed with no subscriber
     * and a late subscriber still gets the latest state. The final log runs once per subscriber
     * for each state.
     */
    private fun createStates(): Observable<ViewState?> {
        return intentsSubject
            .compose(createIntentTransformer())
            .doOnNext { intent: Intent? -> logIntent(intent) }
            .map(intentToAction)
            .doOnNext { action: Action? -> logAction(action) }
            .compose(actionProcessor)
            .doOnNext { result: Result? -> logResult(result) }
            .scan(defaultViewState.call(), reducer)
            .distinctUntilChanged()
            .replay(1).autoConnect(0)
            .doOnNext { viewState: ViewState? -> logViewState(viewState) }
    }

    private fun createIntentTransformer(): ObservableTransformer<Intent?, Intent?> =
        ObservableTransformer { intents: Observable<Intent?> ->
            mergeIntents(
                intents,
            )
        }

    /**
     * publish lets both filters below share a single upstream subscription, so each intent reaches
     * each filter once.
     */
    private fun mergeIntents(intents: Observable<Intent?>): ObservableSource<Intent?> =
        intents.publish { shared: Observable<Intent?> ->
            handleSharedIntents(
                shared,
            )
        }

    // Only the first initial intent passes; later initial intents are dropped.
    private fun handleSharedIntents(shared: Observable<Intent?>): ObservableSource<Intent?> =
        Observable.merge(
            shared.ofType(initialIntentClass).take(1),
            filterNotInstance(shared, initialIntentClass),
        )

    private fun logAction(action: Action?) {
        log("Action: $action")
    }

    private fun logIntent(intent: Intent?) {
        log("Intent: $intent")
    }

    private fun logResult(result: Result?) {
        log("Result: $result")
    }

    private fun logViewState(viewState: ViewState?) {
        log("ViewState: $viewState")
    }

    companion object Logger {
        private fun log(message: String) {
            ErrorLogger.i(message)
        }

        /**
         * Keeps only items that are not instances of clazz.
         */
        private fun <T, U> filterNotInstance(source: Observable<T>, clazz: Class<U>): Observable<T?> =
            source.filter {
                !clazz.isInstance(it)
            }
    }
}
