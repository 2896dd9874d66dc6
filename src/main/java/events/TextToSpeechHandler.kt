package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app-wide stream of ArticleDetailEvents.
 */
object TextToSpeechHandler {
    private val flow = MutableSharedFlow<ArticleDetailEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<ArticleDetailEvent> = flow

    suspend fun handle(event: ArticleDetailEvent) {
        flow.emit(event)
    }
}
