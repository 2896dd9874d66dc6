package speech

/**
 * Events about articles and their read-aloud playback, sent app-wide through TextToSpeechHandler.
 */
sealed class ArticleDetailEvent {

    /** An article's content was loaded. */
    data object Loaded : ArticleDetailEvent()

    /** The user asked for an article to be read aloud. */
    data object ReadAloud : ArticleDetailEvent()

    /** Lists showing articles should load again. */
    data object Refresh : ArticleDetailEvent()

    data object RefreshRequested : ArticleDetailEvent()

    /** A list of articles was opened from [origin]. */
    data class Opened(val origin: Origin) : ArticleDetailEvent()

    enum class Origin {
        SINGLE_TOPIC
    }
}
