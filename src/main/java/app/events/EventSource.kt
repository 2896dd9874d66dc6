package app.events

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents

/**
 * Push-style source that hands each event to subscribers registered through subscribe. As
 * ViewEvents its events can be bound to a store.
 */
interface EventSource<Event : Any> : ViewEvents<Event> {
    /**
     * The observer may accept any supertype of Event; the returned Disposable ends delivery.
     */
    fun subscribe(observer: Observer<Event>): Disposable

    override fun events(observer: Observer<Event>): Disposable = subscribe(observer)
}
