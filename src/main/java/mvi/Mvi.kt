package mvi

import io.reactivex.Observer
import io.reactivex.observers.DisposableObserver

/** Marker types of the Model-View-Intent view models (com.jaltevio.mvi.GenericMviViewModel). */
interface MviIntent

interface MviAction

interface MviResult

interface MviViewState

/**
 * Passes a view's intents on to [target], so that the view model's own stream does not end when the view's does.
 */
class MviIntentObserver<T>(private val target: Observer<T>) : DisposableObserver<T>() {
    override fun onNext(t: T & Any) = target.onNext(t)

    override fun onError(e: Throwable) = target.onError(e)

    override fun onComplete() = Unit
}
