package event

import texttospeech.TextToSpeechState

/**
 * App-wide events about articles and the subscription (sent through EventBus).
 */
sealed class AppEvent {
    data class TextToSpeech(val articleId: String, val state: TextToSpeechState) : AppEvent()
    data object ArticleRead : AppEvent()
    data class SubscriptionChanged(val isActive: Boolean) : AppEvent()
}
