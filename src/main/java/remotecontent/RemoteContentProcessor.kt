/*
 * Uses a shared flow with no replay or buffer: emit suspends until each current collector takes
 * the event, and with no collectors the event is lost.
 */
package remotecontent

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app-wide bus of [RemoteContentEvent]s.
 */
object RemoteContentProcessor {
    private val bus = MutableSharedFlow<RemoteContentEvent>()

    val events: SharedFlow<RemoteContentEvent> = bus.asSharedFlow()

    suspend fun emit(event: RemoteContentEvent) = bus.emit(event)
}
