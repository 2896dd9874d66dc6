package event

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app-wide bus of [AppEvent]s: an event reaches everyone collecting [events] when it is sent.
 */
object EventBus {
    private val bus = MutableSharedFlow<AppEvent>()

    val events: SharedFlow<AppEvent> = bus.asSharedFlow()

    suspend fun emit(event: AppEvent) = bus.emit(event)
}
