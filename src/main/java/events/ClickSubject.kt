package events

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The taps of a screen's rows as a hot stream: each value goes to the observers subscribed at that
 * moment.
 */
class ClickSubject<T> {
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()

    fun onNext(value: T) = observers.forEach { it(value) }

    /** Adds [observer]; the returned function removes it again. */
    fun subscribe(observer: (T) -> Unit): () -> Unit {
        observers += observer
        return { observers -= observer }
    }
}
