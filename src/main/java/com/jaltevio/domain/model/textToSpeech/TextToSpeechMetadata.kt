package com.jaltevio.domain.model.textToSpeech

/**
 * The text-to-speech service's description of an article's audio.
 */
data class TextToSpeechMetadata(
    val title: String? = null,
    val audioUrl: String? = null,
    val duration: Long = 0
)
