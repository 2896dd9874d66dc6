package speech

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app-wide bus of [ArticleDetailEvent]s: [handle] sends an event to everyone collecting
 * [events] at that moment; nothing is replayed to later collectors.
 */
object TextToSpeechHandler {

    private val bus = MutableSharedFlow<ArticleDetailEvent>()

    val events: SharedFlow<ArticleDetailEvent> = bus.asSharedFlow()

    fun events(): SharedFlow<ArticleDetailEvent> = events

    /**
     * Suspends until every current collector has taken the event.
     */
    suspend fun handle(event: ArticleDetailEvent) = bus.emit(event)
}
