package app.events

import app.subscription.EventObserver
import app.subscription.Subscription

/**
 * Push-style source that hands each event to subscribers registered through subscribe.
 */
interface EventSource<Event> {
    /**
     * The observer may accept any supertype of Event; the returned Subscription ends delivery.
     */
    fun subscribe(subscriber: EventObserver<in Event>): Subscription
}
