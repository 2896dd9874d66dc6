package texttospeech

/**
 * Where reading an article aloud stands for the article screen.
 */
sealed class TextToSpeechState : java.io.Serializable {
    data object Init : TextToSpeechState()
    data object Requested : TextToSpeechState()
    data object Playing : TextToSpeechState()
    data object Paused : TextToSpeechState()
}
