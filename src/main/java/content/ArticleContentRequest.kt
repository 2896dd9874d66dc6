package content

import texttospeech.TextToSpeechState

/**
 * What the article repository needs to read an article's content.
 */
data class ArticleContentRequest(
    val articleId: String,
    val topicKey: String,
    val url: String,
    val textToSpeechState: TextToSpeechState,
)
