package com.jaltevio.domain.model.textToSpeech

/**
 * Borrowed from `topics` (owner): whether an article's audio is ready ("Completed"), and the url
 * of its metadata.
 */
data class TextToSpeechStatus(val status: String = "", val info: String = "")
