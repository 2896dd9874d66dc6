package activityresult

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide bus of activity results: activities pass on the results they receive, and whoever waits
 * for one (a fragment, a view model) collects [events].
 */
object ActivityResultProcessor {

    private val mutableEvents = MutableSharedFlow<ActivityResultEvent>()

    val events: SharedFlow<ActivityResultEvent> = mutableEvents.asSharedFlow()

    /**
     * Suspends until every current collector has received [event].
     */
    suspend fun process(event: ActivityResultEvent) {
        mutableEvents.emit(event)
    }
}
