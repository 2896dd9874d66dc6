package activityresult

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

// Borrowed (owner: mainscreen): activity results passed on to whoever listens.
object ActivityResultProcessor {
    private val results = MutableSharedFlow<ActivityResultEvent>()
    val events: SharedFlow<ActivityResultEvent> = results

    suspend fun emit(event: ActivityResultEvent) {
        results.emit(event)
    }
}
