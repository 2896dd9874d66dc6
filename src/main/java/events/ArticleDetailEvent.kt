package events

/**
 * App-wide events about articles, sent through TextToSpeechHandler.
 */
sealed class ArticleDetailEvent {
    data class Opened(val origin: Origin) : ArticleDetailEvent()

    enum class Origin { SINGLE_TOPIC }
}
