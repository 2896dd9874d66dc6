package com.jaltevio.domain.model.textToSpeech

/**
 * Whether an article's audio is ready ("Completed"), and the url
 * of its metadata.
 */
data class TextToSpeechStatus(val status: String = "", val info: String = "")
